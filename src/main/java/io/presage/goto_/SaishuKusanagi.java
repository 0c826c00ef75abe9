package io.presage.goto_;

import android.util.Log;

/**
 * The SDK's logger: each call writes to the Android log under the given tag. The other logger
 * names of the SDK (io.presage.log.*, util.PresageLog, util.SdkLog, utils.LogHelper, ...) are
 * empty subclasses of this one.
 */
public class SaishuKusanagi {
    public static void verbose(String tag, String msg) {
        Log.v(String.valueOf(tag), String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(String.valueOf(tag), String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(String.valueOf(tag), String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(String.valueOf(tag), String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(String.valueOf(tag), String.valueOf(msg));
    }

    public static void errorWithException(String tag, String msg, Throwable e) {
        Log.e(String.valueOf(tag), String.valueOf(msg), e);
    }

    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void logError(String tag, String msg, Throwable e) {
        errorWithException(tag, msg, e);
    }
}
