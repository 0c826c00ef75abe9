package com.safedk.android.analytics.events.base;

import com.safedk.android.analytics.StatsCollector;

import org.json.JSONException;
import org.json.JSONObject;

/** An event that carries a JSON object of details, reported under "details". */
public abstract class StatsEventWithJSONObject extends StatsEvent {
    private static final long serialVersionUID = 0L;

    private final String details;

    protected StatsEventWithJSONObject(String sdk, StatsCollector.EventType eventType, JSONObject details) {
        super(sdk, eventType);
        this.details = details.toString();
    }

    @Override
    public JSONObject toJson() {
        JSONObject j = super.toJson();
        try {
            j.put("details", new JSONObject(details));
        } catch (JSONException e) {
            // left without the details
        }
        return j;
    }
}
