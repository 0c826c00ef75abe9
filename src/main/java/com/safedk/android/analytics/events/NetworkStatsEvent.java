/*
 * Aggregates network requests. Each event starts as one request with its type, latency and host,
 * taken from a URL. getKey groups by background state, request type, network type and subtype,
 * host and network details. merge adds the other event's latency to a running total and counts one
 * more request. Latencies of 120 and 80 merged give latency 200 and requests 2.
 */
package com.safedk.android.analytics.events;

import com.safedk.android.analytics.StatsCollector;
import com.safedk.android.analytics.reporters.ExceptionReporter;
import com.safedk.android.analytics.events.base.StatsEvent;
import com.safedk.android.analytics.events.base.StatsEventWithNetworkTechnology;
import com.safedk.android.utils.Logger;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stats event class to hold network type, reception, latency and all other statistics info
 */
public class NetworkStatsEvent extends StatsEventWithNetworkTechnology implements Serializable {

    public static final String HOST_KEY = "host";
    public static final String REQUEST_TYPE_KEY = "requestType";
    public static final String LATENCY_KEY = "latency";
    public static final String REQUESTS_KEY = "requests";

    private static final String LOG_TAG = "NetworkStatsEvent";

    private static final long serialVersionUID = 0L;

    private long latency;
    private int requests;
    private final String requestType;
    /**
     * Null when the given URL was null or could not be parsed.
     */
    private String host;
    @SuppressWarnings("unused")
    private Set<String> hosts = new HashSet<>();

    /**
     * C'tor when dealing with request per hosts
     * @param sdkVersion the sdk version
     */
    public NetworkStatsEvent(String sdkVersion, String requestType, long latency, String host) {
        super(sdkVersion, StatsCollector.EventType.Network);

        this.requestType = requestType;
        this.latency = latency;
        this.host = extractHost(host);

        requests = 1;
    }

    /**
     * Package-private; merge reads the other event's latency through it.
     */
    long getLatency() {
        return latency;
    }

    @Override
    public StatsCollector.EventType getEventType() {
        return StatsCollector.EventType.Network;
    }

    @Override
    public String getKey() {
        // A null host is appended as the text "null", so all events without a host group together.
        return getEventType() + separator
                + isBackground
                + requestType
                + networkType
                + networkSubtype
                + host
                + getNetworkDetails();
    }

    @Override
    public void merge(StatsEvent s) {
        // Latency is summed, but requests grows by one whatever the other event's request count.
        // The cast throws ClassCastException for any other event class.
        latency += ((NetworkStatsEvent) s).getLatency();
        requests++;
    }

    @Override
    public JSONObject toJson() {
        JSONObject j = null;
        try {
            j = super.toJson();

            j.put("isBackground", isBackground);
            j.put(REQUEST_TYPE_KEY, requestType);
            j.put(LATENCY_KEY, latency);
            j.put(REQUESTS_KEY, requests);
            // The host entry is left out entirely when extraction failed.
            if (host != null) {
                j.put(HOST_KEY, host);
            }

        } catch (JSONException e) {
            Logger.e(LOG_TAG, "Failed to create JSON for event", e);
        }

        return j;
    }

    //////////////// helper functions ////////////////

    private static String extractHost(String url) {
        // Returns null for a null URL, for a malformed one such as "example.org/x" with no
        // protocol, and for any other parsing failure; that last case is also sent to
        // ExceptionReporter.
        String host = null;
        if (url != null) {
            try {
                URL reqUrl = new URL(url);
                host = reqUrl.getHost();
            } catch (MalformedURLException e) {
                // do nothing
            } catch (Throwable t) {
                // something weird with url parsing
                ExceptionReporter exceptionReporter = new ExceptionReporter();
                exceptionReporter.report(t);
            }
        }
        return host;
    }
}
