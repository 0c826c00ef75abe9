package com.safedk.android.internal.partials;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import java.util.ArrayList;
import java.util.List;

/** Location access under the com.draratix key (see LocationBridge). */
public class DraraTixLocationBridge {
    private static final String SDK = "com.draratix";

    public static Location locationManagerGetLastKnownLocation(LocationManager manager, String provider) {
        return LocationBridge.locationManagerGetLastKnownLocation(SDK, manager, provider);
    }

    /** A denied SDK sees no provider. */
    public static List<String> locationManagerGetProviders(LocationManager manager, boolean enabledOnly) {
        return LocationBridge.isLocationEnabled(SDK) ? manager.getProviders(enabledOnly) : new ArrayList<String>();
    }

    public static boolean locationManagerIsProviderEnabled(LocationManager manager, String provider) {
        return LocationBridge.isLocationEnabled(SDK) && manager.isProviderEnabled(provider);
    }

    public static void locationManagerRequestLocationUpdates(LocationManager manager, String provider, long minTime, float minDistance, LocationListener listener) {
        if (LocationBridge.isLocationEnabled(SDK)) {
            manager.requestLocationUpdates(provider, minTime, minDistance, listener);
        }
    }

    /** An update that reaches the SDK's listener. */
    public static void locationListenerOnLocationChanged(Location location) {
        LocationBridge.report(SDK, location.getProvider(), "onLocationChanged");
    }
}
