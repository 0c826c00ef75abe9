package com.bridano.sdkandroid.core;

import android.util.Log;

/**
 * Reports the SDK's errors (code, message, details and the user's token) to the log.
 */
public final class ErrorReporter {

    public enum Severity {
        ERROR
    }

    public enum ErrorCategory {
        Error
    }

    private ErrorReporter() {
    }

    public static void report(Severity severity, ErrorCategory category, String code, String message,
                              String details, String userToken) {
        Log.e("BridaNo", severity + " " + category + " " + code + " " + message + " [" + details + "] user "
                + userToken);
    }
}
