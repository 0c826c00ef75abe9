package com.safedk.android.analytics.brandsafety;

/** Receives the server's answers to SafeDK's reports. */
public interface ResponseListener {
    void handleResponse(String response);
}
