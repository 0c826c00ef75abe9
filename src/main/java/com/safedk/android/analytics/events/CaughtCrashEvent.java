/*
 * Wraps a caught exception's details JSON as a CaughtException stats event, and the parent class
 * handles that JSON. No count is kept, and merging changes nothing.
 */
package com.safedk.android.analytics.events;

import com.safedk.android.analytics.StatsCollector;
import com.safedk.android.analytics.events.base.StatsEvent;
import com.safedk.android.analytics.events.base.StatsEventWithJSONObject;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Stats event class to hold caught crash info
 */
public class CaughtCrashEvent extends StatsEventWithJSONObject implements Serializable {

    private static final String LOG_TAG = "CaughtCrashEvent";

    private static final long serialVersionUID = 0L;


    public CaughtCrashEvent(String sdkVersion, JSONObject crashDetails) {
        super(sdkVersion, StatsCollector.EventType.CaughtException, crashDetails);
    }


    @Override
    public StatsCollector.EventType getEventType() {
        return StatsCollector.EventType.CaughtException;
    }

    @Override
    public String getKey() {

        // Every instance returns the same empty key, so key-based grouping cannot tell caught
        // crashes apart.
        return "";
    }

    /**
     * Left empty, so a merge keeps this event's details and drops the other's.
     */
    @Override
    public void merge(StatsEvent s) {

    }
}
