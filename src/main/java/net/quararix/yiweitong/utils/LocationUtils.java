package net.quararix.yiweitong.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

public class LocationUtils {

    /**
     * Returns the last known location as "lat,lng" ("" when there is none) and asks for one fresh
     * fix on the listener.
     */
    @SuppressLint("MissingPermission")
    public static String getLngAndLat(Context context, LocationListener listener) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // GPS when enabled, otherwise the network provider without checking whether it is on.
        String provider = lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        // Read before the update request, so the value returned is never the fresh fix; that one
        // arrives only on the listener.
        Location location = lm.getLastKnownLocation(provider);
        // A null looper delivers on the calling thread's looper, so the caller must be on a looper
        // thread such as the main one.
        lm.requestSingleUpdate(provider, listener, null);
        if (location == null) {
            return "";
        }
        // E.g. 30.5 and 114.25 give "30.5,114.25".
        return String.format("%s,%s", location.getLatitude(), location.getLongitude());
    }
}
