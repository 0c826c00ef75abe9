/*
 * Holds one ANR report as a stats event: a JSON details object, a stack trace hash and an
 * occurrence count. getKey combines the event type, the hash and the network details. merge adds
 * one to the count on each call. toJson writes the parent's JSON and adds the count.
 */
package com.safedk.android.analytics.events;

import com.safedk.android.analytics.StatsCollector;
import com.safedk.android.analytics.events.base.StatsEvent;
import com.safedk.android.analytics.events.base.StatsEventWithJSONObject;
import com.safedk.android.utils.Logger;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stats event class to hold ANR info
 */
public class ANREvent extends StatsEventWithJSONObject implements Serializable {

    private static final String LOG_TAG = "ANREvent";

    private static final long serialVersionUID = 0L;

    private static final String COUNT_KEY = "count";

    private String stackTraceHash;
    private int count;

    public ANREvent(String sdkVersion, JSONObject anrDetails, String stackTraceHash) {
        super(sdkVersion, StatsCollector.EventType.ANR, anrDetails);

        // Starts at one, so an event that is never merged reports count 1; after three merges it
        // reports 4.
        this.count = 1;
        this.stackTraceHash = stackTraceHash;
    }


    @Override
    public StatsCollector.EventType getEventType() {
        return StatsCollector.EventType.ANR;
    }

    @Override
    public String getKey() {

        // The type part is always ANR, so two keys differ only in the stack trace hash or the
        // network details.
        return getEventType() + separator + stackTraceHash + getNetworkDetails();
    }

    @Override
    public void merge(StatsEvent s) {
        // The argument is ignored: each call adds exactly one, even if the other event had already
        // absorbed others.
        count += 1;
    }

    @Override
    public JSONObject toJson() {
        // Stays null only if the parent's toJson throws; if adding the count fails, the parent's
        // JSON is returned without it.
        JSONObject j = null;
        try {
            j = super.toJson();

            j.put(COUNT_KEY, count);
        } catch (JSONException e) {
            Logger.e(LOG_TAG, "Failed to create JSON for event", e);
        }

        return j;
    }
}
