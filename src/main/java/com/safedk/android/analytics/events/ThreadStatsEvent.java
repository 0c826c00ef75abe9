/*
 * Counts thread events grouped by duration, network type and subtype, and network details.
 * threadCount starts at one and rises by one per merge. toJson writes only threadCount after the
 * parent's fields. Duration takes part in the key but is not written to the JSON.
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
 * Stats event class to hold thread details
 */
public class ThreadStatsEvent extends StatsEventWithNetworkTechnology implements Serializable {

    public static final String THREAD_COUNT_KEY = "threadCount";

    private static final String LOG_TAG = "ThreadStatsEvent";

    private static final long serialVersionUID = 0L;

    private int threadCount;
    /**
     * Zero until setDuration is called; because it is part of the key, setting it later changes
     * which group the event belongs to.
     */
    private long duration;

    public ThreadStatsEvent(String sdkVersion) {
        super(sdkVersion, StatsCollector.EventType.Thread);

        this.threadCount = 1;
    }



    @Override
    public StatsCollector.EventType getEventType() {
        return StatsCollector.EventType.Thread;
    }

    /**
     * Call before the key is used, since getKey reads this value.
     */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public String getKey() {
        final StringBuilder key = new StringBuilder();
        key.append(getEventType());
        key.append(separator);
        // The exact value goes into the key, so durations of 150 and 151 never share a key.
        key.append(duration);
        key.append(networkType);
        key.append(networkSubtype);
        key.append(getNetworkDetails());

        return key.toString();
    }

    @Override
    public void merge(StatsEvent s) {
        // Ignores the other event's count: the total is one plus the number of merges.
        threadCount++;
    }

    @Override
    public JSONObject toJson() {
        // Stays null only if the parent's toJson throws; a failed put returns the parent's JSON
        // without threadCount.
        JSONObject j = null;
        try {
            j = super.toJson();

            j.put(THREAD_COUNT_KEY, threadCount);

        } catch (JSONException e) {
            Logger.e(LOG_TAG, "Failed to create JSON for event", e);
        }

        return j;
    }

}
