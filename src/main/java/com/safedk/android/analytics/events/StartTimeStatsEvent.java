/*
 * Records an app launch duration as a Launch event that carries the network type and subtype.
 * getKey starts with the timestamp, so only launches with the same timestamp and network
 * technology share a key. merge adds durations together, and toJson writes the total duration
 * after the parent's fields.
 */
package com.safedk.android.analytics.events;

import com.safedk.android.analytics.StatsCollector;
import com.safedk.android.analytics.events.base.StatsEvent;
import com.safedk.android.analytics.events.base.StatsEventWithNetworkTechnology;
import com.safedk.android.utils.Logger;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stats event class to hold Launch info
 */
public class StartTimeStatsEvent extends StatsEventWithNetworkTechnology implements Serializable {

    public static final String DURATION_KEY = "duration";

    private static final String LOG_TAG = "StartTimeStatsEvent";

    private static final long serialVersionUID = 0L;

    private long duration;

    public StartTimeStatsEvent(String sdkVersion, long duration) {
        super(sdkVersion, StatsCollector.EventType.Launch);

        this.duration = duration;
    }

    @Override
    public StatsCollector.EventType getEventType() {
        return StatsCollector.EventType.Launch;
    }

    @Override
    public String getKey() {
        final StringBuilder key = new StringBuilder();
        // Unlike the other events, this key has no network details and begins with the timestamp,
        // so launches at different times never group.
        key.append(timestamp);
        key.append(getEventType());
        key.append(separator);
        key.append(networkType);
        key.append(networkSubtype);
        return key.toString();
    }

    long getDuration() {
        return duration;
    }

    @Override
    public void merge(StatsEvent s) {
        // Durations of 300 and 200 merge to 500; no count is kept, so the result is a total rather
        // than an average. The cast throws for any other event class.
        duration += ((StartTimeStatsEvent) s).getDuration();
    }

    @Override
    public JSONObject toJson() {
        // Stays null only if the parent's toJson throws; a failed put returns the parent's JSON
        // without the duration.
        JSONObject j = null;
        try {
            j = super.toJson();

            j.put(DURATION_KEY, duration);

        } catch (JSONException e) {
            Logger.e(LOG_TAG, "Failed to create JSON for event", e);
        }

        return j;
    }
}
