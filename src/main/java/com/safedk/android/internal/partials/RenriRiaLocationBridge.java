package com.safedk.android.internal.partials;

import android.location.Location;
import android.location.LocationManager;

/** Location access under the com.renriria.sdk key (see LocationBridge). */
public class RenriRiaLocationBridge {
    public static Location locationManagerGetLastKnownLocation(LocationManager manager, String provider) {
        return LocationBridge.locationManagerGetLastKnownLocation("com.renriria.sdk", manager, provider);
    }
}
