package com.safedk.android.internal.partials;

import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.safedk.android.SafeDK2;
import com.safedk.android.analytics.StatsCollector;
import com.safedk.android.analytics.events.LocationStatsEvent;
import com.safedk.android.internal.SdkToggles;
import com.safedk.android.utils.Logger;

/**
 * The location gate of each SDK and the location reports (LocationStatsEvent). A denied SDK
 * gets no location: null, no location extra in its intents, no updates.
 */
public class LocationBridge {
    private static final String TAG = "SafeDKLocation";

    public static boolean isLocationEnabled(String sdkPackage) {
        SdkToggles toggles = SafeDK2.getInstance().getSdkConfig(sdkPackage);
        boolean enabled = toggles.isEnabled("master") && toggles.isEnabled("location");
        if (!enabled) {
            Logger.d(TAG, "Partial-Location> blocked for " + sdkPackage);
        }
        return enabled;
    }

    /**
     * A location that reaches the SDK in an intent (a location update's extra) is reported, or
     * taken out of the intent when the SDK may not have it. It never throws into the caller.
     */
    public static void monitorLocationAccess(String sdkPackage, Intent intent, String method) {
        try {
            Location location = intent == null ? null : (Location) intent.getParcelableExtra(LocationManager.KEY_LOCATION_CHANGED);
            if (location == null) {
                return;
            }
            if (isLocationEnabled(sdkPackage)) {
                report(sdkPackage, location.getProvider(), method);
            } else {
                intent.removeExtra(LocationManager.KEY_LOCATION_CHANGED);
            }
        } catch (Throwable t) {
            Logger.e(TAG, "Failed to check the intent for a location", t);
        }
    }

    static void report(String sdkPackage, String provider, String method) {
        StatsCollector.getInstance().addEvent(new LocationStatsEvent(sdkPackage, provider, method));
    }

    static Location locationManagerGetLastKnownLocation(String sdkPackage, LocationManager manager, String provider) {
        if (!isLocationEnabled(sdkPackage)) {
            return null;
        }
        report(sdkPackage, provider, "getLastKnownLocation");
        return manager.getLastKnownLocation(provider);
    }
}
