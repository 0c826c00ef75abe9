package com.millennialmedia.internal;

import android.app.Application;
import android.net.Uri;

import com.millennialmedia.MMLog;
import com.millennialmedia.internal.task.TaskFactory;
import com.millennialmedia.internal.utils.EnvironmentUtils;
import com.millennialmedia.internal.utils.HttpUtils;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The handshake: the SDK asks its server for its configuration (the geo IP check's URL and period,
 * the placement reports' URL, when to ask again) and keeps the answer. The server and the geo IP
 * check are settings (127.0.0.1 until set) that the handshake's answer may replace.
 */
public class Handshake {
    private static final String TAG = Handshake.class.getSimpleName();
    private static final long DAY = 24 * 60 * 60 * 1000L;

    private static volatile String handshakeUrl = "http://127.0.0.1:8490/handshake";
    private static volatile String geoIpCheckUrl = "http://127.0.0.1:8490/geoip";
    private static volatile String reportingUrl = "http://127.0.0.1:8490/report";
    private static volatile long geoIpCheckTtl = DAY;
    private static volatile long handshakeTtl = DAY;

    public static void setHandshakeUrl(String url) {
        handshakeUrl = url;
    }

    public static void setGeoIpCheckUrl(String url) {
        geoIpCheckUrl = url;
    }

    /**
     * Asks the server now, on a worker thread when async, and then again when the answer's TTL has
     * passed.
     */
    public static void request(boolean async) {
        if (async) {
            TaskFactory.createHandshakeRequestTask().execute();
            return;
        }
        Application application = EnvironmentUtils.getApplication();
        String url = Uri.parse(handshakeUrl).buildUpon()
                .appendQueryParameter("appId", application == null ? "" : application.getPackageName())
                .build().toString();
        HttpUtils.Response response = HttpUtils.getContentFromGetRequest(url);
        if (response.code == HttpURLConnection.HTTP_OK && response.content != null) {
            try {
                JSONObject config = new JSONObject(response.content);
                geoIpCheckUrl = config.optString("geoIpCheckUrl", geoIpCheckUrl);
                reportingUrl = config.optString("reportingUrl", reportingUrl);
                geoIpCheckTtl = config.optLong("geoIpCheckTtl", geoIpCheckTtl);
                handshakeTtl = config.optLong("handshakeTtl", handshakeTtl);
            } catch (JSONException e) {
                MMLog.e(TAG, "Unable to parse handshake response", e);
            }
        } else if (MMLog.isDebugEnabled()) {
            MMLog.d(TAG, "Handshake request failed: " + response.code);
        }
        TaskFactory.scheduleHandshakeRequest(handshakeTtl);
    }

    public static String getGeoIpCheckUrl() {
        return geoIpCheckUrl;
    }

    /** Milliseconds between two geo IP checks. */
    public static long getGeoIpCheckTtl() {
        return geoIpCheckTtl;
    }

    public static String getReportingUrl() {
        return reportingUrl;
    }
}
