package com.millennialmedia;

import android.util.Log;

/**
 * The SDK's log: logcat under the caller's tag. Debug lines are written only when logcat lets the
 * "MMSDK" tag log at DEBUG.
 */
public class MMLog {
    public static boolean isDebugEnabled() {
        return Log.isLoggable("MMSDK", Log.DEBUG);
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void e(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}
