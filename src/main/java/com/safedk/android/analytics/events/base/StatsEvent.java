package com.safedk.android.analytics.events.base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.safedk.android.SafeDK;
import com.safedk.android.analytics.StatsCollector;
import com.safedk.android.internal.ActivityLifecycleListener;
import com.safedk.android.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * One stats event of an SDK (or of "application"). StatsCollector merges the events of one SDK
 * that have equal keys. The timestamp is in seconds.
 */
public abstract class StatsEvent implements Serializable {
    public static final String separator = "_";

    private static final long serialVersionUID = 0L;

    protected final String sdk;
    protected long timestamp = System.currentTimeMillis() / 1000;
    /** True when no activity of the app is in the foreground. */
    protected boolean isBackground = ActivityLifecycleListener.getInstance().getForegroundActivity() == null;
    private final String networkDetails;

    protected StatsEvent(String sdk, StatsCollector.EventType eventType) {
        this.sdk = sdk;
        NetworkInfo network = activeNetwork();
        networkDetails = network == null ? "" : String.valueOf(network.getExtraInfo());
    }

    public String getSdk() {
        return sdk;
    }

    public abstract StatsCollector.EventType getEventType();

    public abstract String getKey();

    public abstract void merge(StatsEvent s);

    /** The extra info of the network the device used when the event happened (its access point). */
    protected String getNetworkDetails() {
        return networkDetails;
    }

    public JSONObject toJson() {
        JSONObject j = new JSONObject();
        try {
            j.put("sdk", sdk);
            j.put("eventType", getEventType().toString());
            j.put("timestamp", timestamp);
        } catch (JSONException e) {
            Logger.e("StatsEvent", "Failed to create JSON for event", e);
        }
        return j;
    }

    protected static NetworkInfo activeNetwork() {
        try {
            Context context = SafeDK.getInstance().getApplicationContext();
            return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        } catch (Throwable t) {
            return null;
        }
    }
}
