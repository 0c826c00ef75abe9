/*
 * Counts location requests per provider type and method name. getKey also splits them by
 * background state and network details. requests starts at one, and each merge adds one. toJson
 * writes the background flag, provider, method and request count after the parent's fields.
 */
package com.safedk.android.analytics.events;

import com.safedk.android.analytics.StatsCollector;
import com.safedk.android.analytics.events.base.StatsEvent;
import com.safedk.android.utils.Logger;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stats event class to hold Location info
 */
public class LocationStatsEvent extends StatsEvent implements Serializable {

    public static final String PROVIDER_TYPE_KEY = "providerType";
    public static final String METHOD_KEY = "method";
    public static final String REQUESTS_KEY = "requests";

    private static final String LOG_TAG = "LocationStatsEvent";

    private static final long serialVersionUID = 0L;

    private final String providerType;
    private final String methodName;

    private int requests;

    public LocationStatsEvent(String sdkVersion, String providerType, String methodName) {
        super(sdkVersion, StatsCollector.EventType.Location);

        this.providerType = providerType;
        this.methodName = methodName;

        requests = 1;
    }

    @Override
    public StatsCollector.EventType getEventType() {
        return StatsCollector.EventType.Location;
    }

    @Override
    public String getKey() {
        // Only the event type is followed by the separator; the other parts are joined directly.
        // The key changes when the background flag, provider, method or network details differ.
        return
            getEventType() +
            separator +
            isBackground +
            providerType +
            methodName +
            getNetworkDetails();
    }

    @Override
    public void merge(StatsEvent s) {
        // The other event's own request total is ignored, so requests always equals one plus the
        // number of merges.
        requests += 1;
    }

    @Override
    public JSONObject toJson() {
        // Stays null only if the parent's toJson throws; a failing put returns the partly filled
        // object.
        JSONObject j = null;
        try {
            j = super.toJson();

            // This key name is written as a literal here rather than as a constant like the
            // others.
            j.put("isBackground", isBackground);
            j.put(PROVIDER_TYPE_KEY, providerType);
            j.put(METHOD_KEY, methodName);
            j.put(REQUESTS_KEY, requests);
        } catch (JSONException e) {
            Logger.e(LOG_TAG, "Failed to create JSON for event", e);
        }

        return j;
    }
}
