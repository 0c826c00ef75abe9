package com.mobvista.msdk.base.utils;

import android.util.Log;

/**
 * The SDK's log (logcat).
 */
public class LogUtils {
    public static void info(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
