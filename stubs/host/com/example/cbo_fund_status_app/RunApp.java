// Stand-in for the phone that hosts the app: starts the web-service stand-in, starts the app's
// launcher screen (home_page) on Robolectric, as the phone would, and prints what it shows.
// Run it with: mvn -q test -Dtest=RunApp -Dsurefire.failIfNoSpecifiedTests=false
package com.example.cbo_fund_status_app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import webservice.WebService;

@RunWith(RobolectricTestRunner.class)
public class RunApp {
    @Test
    public void start() throws Exception {
        WebService server = new WebService(Integer.getInteger("port", 0));
        Connectivity.URL = server.url();
        Context phone = RuntimeEnvironment.getApplication();
        setUpPhone(phone, "device-cc-1");
        Intent launch = phone.getPackageManager().getLaunchIntentForPackage(phone.getPackageName());
        Activity screen = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        System.out.println("web service stand-in at " + server.url());
        System.out.println("screen " + screen.getClass().getSimpleName() + ": " + ((AppCompatActivity) screen).getSupportActionBar().getTitle());
        print(screen.findViewById(android.R.id.content), "  ");
        server.stop();
    }

    /** The phone's state that the app reads: its device id, a wifi scan and a connected 4G network. */
    static void setUpPhone(Context phone, String device) {
        // Unlike a real phone, whose system sets the Android ID and whose networks and wifi scans
        // change, this stores the caller's fixed ID, an empty scan list and a mobile LTE network
        // that stays connected.
        Settings.Secure.putString(phone.getContentResolver(), Settings.Secure.ANDROID_ID, device);
        shadowOf(phone.getSystemService(WifiManager.class)).setScanResults(new ArrayList<>());
        shadowOf(phone.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true,
                NetworkInfo.State.CONNECTED));
    }

    private static void print(View view, String indent) {
        String id = view.getId() == View.NO_ID ? "" : " " + view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
