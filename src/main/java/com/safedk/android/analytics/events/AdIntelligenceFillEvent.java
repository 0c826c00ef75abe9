/*
 * Counts ad fill outcomes. Each event carries whether an ad was filled and a count that starts at
 * one. getKey keeps filled and unfilled results apart per network details. merge adds the other
 * event's count, and toJson writes fill and count on top of the parent's JSON. The constructor's
 * key argument goes to the parent as its first value.
 */
package com.safedk.android.analytics.events;

import com.safedk.android.analytics.StatsCollector;
import com.safedk.android.analytics.events.base.StatsEvent;
import com.safedk.android.utils.Logger;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stats event class to hold Ad Intelligence details
 */
public class AdIntelligenceFillEvent extends StatsEvent implements Serializable {

    private static final String LOG_TAG = "AdIntelligenceFillEvent";

    private static final String FILL_KEY = "fill";
    private static final String COUNT_KEY = "count";

    private boolean fill;
    private int count;

    public AdIntelligenceFillEvent(String key, boolean isFill) {
        super(key, StatsCollector.EventType.AdIntelligenceFill);

        fill = isFill;
        count = 1;
    }

    @Override
    public StatsCollector.EventType getEventType() {
        return StatsCollector.EventType.AdIntelligenceFill;
    }

    @Override
    public String getKey() {
        StringBuilder sb = new StringBuilder();
        sb.append(getEventType());
        sb.append(separator);
        // Appended as "true" or "false", so a filled event and an unfilled event never share a
        // key.
        sb.append(fill);
        sb.append(getNetworkDetails());

        return sb.toString();
    }

    @Override
    public void merge(StatsEvent s) {
        // Adds the other event's full count rather than one, so merging an event holding 3 into
        // one holding 2 gives 5. Any other event class here throws ClassCastException.
        count += ((AdIntelligenceFillEvent)s).count;
    }

    @Override
    public JSONObject toJson() {
        // Returns null only when the parent's toJson throws; a failed put leaves the JSON without
        // fill or count.
        JSONObject j = null;
        try {
            j = super.toJson();

            j.put(FILL_KEY, fill);
            j.put(COUNT_KEY, count);
        } catch (JSONException e) {
            Logger.e(LOG_TAG, "Failed to create JSON for event", e);
        }

        return j;
    }
}
