/*
 * Helpers shared by the app's screens: building alert dialogs, reading GPS position and a geocoded
 * address, reading the device's Android ID, classifying the active network and Wi-Fi signal, and
 * reading calendar fields. Most take an Activity as context and query Android system services on
 * the calling thread. The static fields hold process-wide state; ver is the version string that
 * Connectivity.check_update_version compares against the server.
 */
package com.example.cbo_fund_status_app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class Utility 
{         public static boolean ismsg=false;
    public static String msg="";
    public static boolean db_status=false;
    public static String ver="ver 1.2";
	/**
	 * Returns the builder rather than a dialog, so the caller decides when to call show(). The OK
	 * button has no listener and only dismisses.
	 */
	public static AlertDialog.Builder msgdlg(Activity cntx,String title,String msg)
	{
	    AlertDialog.Builder bldr=new AlertDialog.Builder(cntx);
	    bldr.setMessage(msg);
	    bldr.setPositiveButton("OK",null);
	    bldr.setCancelable(true);
	     bldr.create();
	     bldr.setTitle(title);
	     return bldr;
		
	}
	
	//METHODS **************************************
	
	public static double getLat(Activity activity) {
	    // Requests fine-location permission when it is missing, but the request is asynchronous,
	    // so this call does not wait for the answer. It then reads latitude from a fresh
	    // GpsTracker and returns 0 when no location is available.
	    double lat = 0;
	    try{  
	        if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
	            ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 101);
	         }
	    }catch(Exception e){e.printStackTrace();}
	    GpsTracker gpsTracker = new GpsTracker(activity);
	    if(gpsTracker.canGetLocation()){ lat = gpsTracker.getLatitude(); }
	    return lat;
	}

	/**
	 * Mirror of getLat for longitude, using its own GpsTracker.
	 */
	public static double getLong(Activity activity){
	    double lon = 0;
	    try{  
	        if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
	            ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 101);
	         }
	    }catch(Exception e){e.printStackTrace();}
	    GpsTracker gpsTracker = new GpsTracker(activity);
	    if(gpsTracker.canGetLocation()){ lon = gpsTracker.getLongitude(); }
	    return lon;
	}

	/**
	 * Any failure leaves the empty string, for example when the geocoder returns an empty list and
	 * get(0) throws. When no fix is available, the coordinates passed in are 0, 0.
	 */
	public static String getCurrentLocation(Activity activity){ 
		String address="";

		double lat = getLat(activity); double lon = getLong(activity);
		Geocoder geocoder = new Geocoder(activity, Locale.getDefault());
		try{ address = geocoder.getFromLocation(lat, lon, 1).get(0).getAddressLine(0); }catch (Exception e){}
		return address;
	}

	/**
	 * ANDROID_ID is the key that after_proceed_page uses to match this device to its row in the
	 * local and server user tables.
	 */
	public static String getDeviceUniqueID(Activity activity) { 
	    String device_unique_id = Settings.Secure.getString(activity.getContentResolver(),Settings.Secure.ANDROID_ID);
	return device_unique_id; }
	
	public static String get_mobile_location(Activity cntx)
	{   String addr="Patna";
		return addr;
	}

	/**
	 * Returns the RSSI in dBm of the current Wi-Fi connection. after_proceed_page treats a value
	 * above -80 as good enough to contact the server.
	 */
	public static int get_wifi_net_speed(Activity cntx)
	{   int level=0;

		WifiManager wifiManager = (WifiManager) cntx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		List<ScanResult> wifiList = wifiManager.getScanResults();
		for (ScanResult scanResult : wifiList) {
			level = WifiManager.calculateSignalLevel(scanResult.level, 5);
		}
		int linkSpeed = wifiManager.getConnectionInfo().getRssi();
		level = WifiManager.calculateSignalLevel(linkSpeed, 5);
		return linkSpeed;

	}
	
	/**
	 * Returns "WIFI", "3G", "4G" or "UNKNOWN" for the listed types. Any other type or mobile
	 * subtype, such as EDGE, yields the empty string.
	 */
	public static String get_internet_type_mobile(Activity cntx)
	{  String msg="";
		 ConnectivityManager cm =
			        (ConnectivityManager) cntx.getSystemService(Context.CONNECTIVITY_SERVICE);

			    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
			    // WIFI/MOBILE
			    if(activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
			        msg ="WIFI";

			    } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) { //MOBILE
			        if (activeNetwork.getSubtype() == TelephonyManager.NETWORK_TYPE_UMTS ||
			                activeNetwork.getSubtype() == TelephonyManager.NETWORK_TYPE_HSDPA ||
			                activeNetwork.getSubtype() == TelephonyManager.NETWORK_TYPE_HSPA ||
			                activeNetwork.getSubtype() == TelephonyManager.NETWORK_TYPE_HSUPA ||
			                activeNetwork.getSubtype() == TelephonyManager.NETWORK_TYPE_HSPA) { //3G
			            msg ="3G";
			        }else if(activeNetwork.getSubtype() == TelephonyManager.NETWORK_TYPE_LTE||
			                activeNetwork.getSubtype() == TelephonyManager.NETWORK_TYPE_IWLAN){ //4G
			            msg ="4G";
			        }else if (activeNetwork.getSubtype() == TelephonyManager.NETWORK_TYPE_UNKNOWN){
			            msg ="UNKNOWN";
			        }
			    }
		return msg;
	}
			 
	
	/**
	 * Counts whole days from now until a fixed end date, with the current time of day on both
	 * sides. Integer division truncates toward zero, so the result turns negative once that date
	 * has passed.
	 */
	public static long total_days_till_31_march_2018()
	{   long diffInDays=0;
		Calendar cal_to = Calendar.getInstance();
		cal_to.set(Calendar.DATE, 31);
		cal_to.set(Calendar.MONTH, Calendar.MARCH);
		cal_to.set(Calendar.YEAR, 2018);

		Calendar cal_from=Calendar.getInstance();

		diffInDays = (cal_to.getTimeInMillis() - cal_from.getTimeInMillis()) / (1000 * 60 * 60 * 24);
	return diffInDays;
	}
	
	public static int get_current_year()
	{   Calendar calendar = Calendar.getInstance();
	return calendar.get(Calendar.YEAR);
	}

	/**
	 * Calendar.MONTH is zero-based, so January returns 0.
	 */
	public static int get_current_month()
	{   Calendar calendar = Calendar.getInstance();
		return calendar.get(Calendar.MONTH);
	}

	public static int get_current_days()
	{   Calendar calendar = Calendar.getInstance();

	return calendar.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * The argument goes to Thread.sleep unchanged, which counts milliseconds. An interruption is
	 * swallowed.
	 */
	public static void  sleep(int sec)
	{   try{Thread.sleep(sec);}catch (Exception ex){}

	}
	
	/**
	 * True only when an active network exists and reports itself connected. This says nothing
	 * about whether the SOAP server is reachable.
	 */
	public static boolean check_network_Available(Activity cntx)
	{ boolean status=false;
		  ConnectivityManager cm = (ConnectivityManager) cntx.getSystemService(Context.CONNECTIVITY_SERVICE);

		    NetworkInfo ni = cm.getActiveNetworkInfo();
		    if (ni != null && ni.isConnected()) {
		        status = true;
		    } else {

		      status=false;
		    }
	    return status;

		 }
	
}
