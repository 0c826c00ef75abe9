package com.safedk.android.utils;

import android.util.Log;

/** Writes to android.util.Log; it never throws. The one-argument forms take "Tag|message". */
public class Logger {

    public static void d(String tagAndMessage) {
        int bar = tagAndMessage == null ? -1 : tagAndMessage.indexOf('|');
        if (bar < 0) {
            d("SafeDK", tagAndMessage);
        } else {
            d(tagAndMessage.substring(0, bar), tagAndMessage.substring(bar + 1));
        }
    }

    public static void d(String tag, String message) {
        d(tag, message, null);
    }

    public static void d(String tag, String message, Throwable t) {
        try {
            Log.d(tag, String.valueOf(message), t);
        } catch (Throwable ignored) {
            // logging must never break the caller
        }
    }

    public static void e(String tag, String message) {
        e(tag, message, null);
    }

    public static void e(String tag, String message, Throwable t) {
        try {
            Log.e(tag, String.valueOf(message), t);
        } catch (Throwable ignored) {
            // logging must never break the caller
        }
    }
}
