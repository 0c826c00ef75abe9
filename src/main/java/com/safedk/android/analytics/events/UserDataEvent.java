/*
 * Records one access to user data, identified by a method signature and a URI. getKey is built
 * from the event type, the signature and the URI. merge does nothing, so events sharing a key
 * collapse into one with no tally. toJson adds the signature and URI to the parent's JSON.
 */
package com.safedk.android.analytics.events;

import com.safedk.android.analytics.StatsCollector;
import com.safedk.android.analytics.events.base.StatsEvent;
import com.safedk.android.utils.Logger;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stats event class to hold user data info
 */
public class UserDataEvent extends StatsEvent implements Serializable {

    public static final String URI_KEY = "uri";

    public static final String SIGNATURE_KEY = "signature";

    private static final String LOG_TAG = "UserDataEvent";

    private final String uri;
    private final String methodSignature;

    public UserDataEvent(String sdkVersion, String methodSignature, String uri) {
        super(sdkVersion, StatsCollector.EventType.UserDataAccess);

        // A null URI appears as "null" in the key, and org.json's put with a null value leaves the
        // uri entry out of the JSON.
        this.uri = uri;
        this.methodSignature= methodSignature;
    }

    @Override
    public StatsCollector.EventType getEventType() {
        return StatsCollector.EventType.UserDataAccess;
    }

    @Override
    public String getKey() {

        // Signature and URI are joined without a separator between them.
        return
            getEventType() +
            separator +
            methodSignature +
            uri;
    }

    /**
     * No count or other state is combined, so repeated identical accesses report as a single
     * event.
     */
    @Override
    public void merge(StatsEvent s) {
        // do nothing
    }

    @Override
    public JSONObject toJson() {
        // Stays null only if the parent's toJson throws; a failed put returns the partly filled
        // object.
        JSONObject j = null;
        try {
            j = super.toJson();

            j.put(SIGNATURE_KEY, methodSignature);
            j.put(URI_KEY, uri);
        } catch (JSONException e) {
            Logger.e(LOG_TAG, "Failed to create JSON for event", e);
        }

        return j;
    }
}
