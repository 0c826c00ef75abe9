package com.safedk.android.internal.partials;

import android.location.Location;
import android.location.LocationManager;

/** Location access under the com.WelreNex key (see LocationBridge). */
public class WelreNexLocationBridge {
    public static Location locationManagerGetLastKnownLocation(LocationManager manager, String provider) {
        return LocationBridge.locationManagerGetLastKnownLocation("com.WelreNex", manager, provider);
    }
}
