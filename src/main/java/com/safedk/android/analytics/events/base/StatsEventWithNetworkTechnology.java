package com.safedk.android.analytics.events.base;

import android.net.NetworkInfo;

import com.safedk.android.analytics.StatsCollector;

import org.json.JSONException;
import org.json.JSONObject;

/** An event that also keeps the network technology: type (WIFI, MOBILE...) and subtype (LTE...). */
public abstract class StatsEventWithNetworkTechnology extends StatsEvent {
    private static final long serialVersionUID = 0L;

    protected String networkType;
    protected String networkSubtype;

    protected StatsEventWithNetworkTechnology(String sdk, StatsCollector.EventType eventType) {
        super(sdk, eventType);
        NetworkInfo network = activeNetwork();
        networkType = network == null ? "none" : network.getTypeName();
        networkSubtype = network == null ? "" : network.getSubtypeName();
    }

    @Override
    public JSONObject toJson() {
        JSONObject j = super.toJson();
        try {
            j.put("networkType", networkType);
            j.put("networkSubtype", networkSubtype);
        } catch (JSONException e) {
            // left without the network fields
        }
        return j;
    }
}
