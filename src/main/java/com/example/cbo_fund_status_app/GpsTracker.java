package com.example.cbo_fund_status_app;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.content.ContextCompat;

/**
 * The phone's last known location, from the GPS or else the network provider. Without the
 * location permission or a provider that knows a location, canGetLocation() is false and the
 * latitude and longitude stay 0.
 */
public class GpsTracker
{
    private boolean can_get_location=false;
    private double latitude=0,longitude=0;

    public GpsTracker(Context context)
    {
        LocationManager lm=(LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
        if(lm==null || ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION)!=PackageManager.PERMISSION_GRANTED)
            return;
        for(String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER})
        {
            Location location=lm.isProviderEnabled(provider) ? lm.getLastKnownLocation(provider) : null;
            if(location!=null)
            {
                latitude=location.getLatitude();
                longitude=location.getLongitude();
                can_get_location=true;
                return;
            }
        }
    }

    public boolean canGetLocation() { return can_get_location; }

    public double getLatitude() { return latitude; }

    public double getLongitude() { return longitude; }
}
