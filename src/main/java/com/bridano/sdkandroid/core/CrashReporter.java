package com.bridano.sdkandroid.core;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

/**
 * Reports an exception caught by the SDK, with where it was caught and the session it happened in,
 * to the log.
 */
public final class CrashReporter {

    private final Context context;

    private CrashReporter(Context context) {
        this.context = context;
    }

    public static CrashReporter forContext(Context context) {
        return new CrashReporter(context);
    }

    public void reportCrash(Throwable crash, StackTraceElement[] caughtAt, Object session) {
        Log.e("BridaNo", "Crash in " + context.getPackageName() + " (" + session + ") caught at "
                + Arrays.toString(caughtAt), crash);
    }
}
