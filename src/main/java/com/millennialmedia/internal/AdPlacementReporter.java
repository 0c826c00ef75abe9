package com.millennialmedia.internal;

import com.millennialmedia.MMLog;
import com.millennialmedia.internal.task.TaskFactory;
import com.millennialmedia.internal.utils.HttpUtils;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps the reports of the ad placements (what each request got and showed) and uploads them, as
 * one JSON array, to the reporting URL that the handshake gives.
 */
public class AdPlacementReporter {
    private static final String TAG = AdPlacementReporter.class.getSimpleName();
    private static final long UPLOAD_DELAY = 30 * 1000L;
    private static final List<JSONObject> reports = new ArrayList<JSONObject>();
    private static boolean uploadPending;

    /** Queues a placement's report; an upload follows after UPLOAD_DELAY, unless one is pending. */
    public static void addReport(JSONObject report) {
        synchronized (reports) {
            reports.add(report);
            if (uploadPending) {
                return;
            }
            uploadPending = true;
        }
        TaskFactory.schedulePlacementReporting(UPLOAD_DELAY);
    }

    /** Uploads the queued reports; those the server took leave the queue. */
    public static void uploadNow() {
        List<JSONObject> sending;
        synchronized (reports) {
            uploadPending = false;
            sending = new ArrayList<JSONObject>(reports);
        }
        if (sending.isEmpty()) {
            return;
        }
        HttpUtils.Response response = HttpUtils.getContentFromPostRequest(Handshake.getReportingUrl(),
                new JSONArray(sending).toString(), "application/json");
        if (response.code == HttpURLConnection.HTTP_OK) {
            synchronized (reports) {
                reports.removeAll(sending);
            }
        } else if (MMLog.isDebugEnabled()) {
            MMLog.d(TAG, "Report upload failed: " + response.code);
        }
    }
}
