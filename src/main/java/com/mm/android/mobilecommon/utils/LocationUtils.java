package com.mm.android.mobilecommon.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

public class LocationUtils {

    /**
     * The last known position as {longitude, latitude}, from any provider the app may read;
     * {0, 0} when none is known or the location permission is not granted.
     */
    public static double[] getLocation(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager != null && context.checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null) {
                    return new double[]{location.getLongitude(), location.getLatitude()};
                }
            }
        }
        return new double[]{0, 0};
    }
}
