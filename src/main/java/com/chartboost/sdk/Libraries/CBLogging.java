package com.chartboost.sdk.Libraries;

import android.util.Log;

/** The SDK's log: a for errors, c for verbose notes, d for failures with their exception. */
public class CBLogging {
    public static void a(String tag, String message) {
        Log.e(tag, message);
    }

    public static void c(String tag, String message) {
        Log.v(tag, message);
    }

    public static void d(String tag, String message, Throwable error) {
        Log.d(tag, message, error);
    }
}
