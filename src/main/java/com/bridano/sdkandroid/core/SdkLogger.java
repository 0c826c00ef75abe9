package com.bridano.sdkandroid.core;

import android.util.Log;

/**
 * The SDK's log: a line is written when its caller asks for it or when the build enables logs.
 */
public final class SdkLogger {

    public enum LogLevel {
        LOG_DEV,
        LOG_INFO,
        LOG_ERROR
    }

    private SdkLogger() {
    }

    public static void log(boolean show, String tag, String message, LogLevel level) {
        if (show || SdkBuildConfig.enableLogs) {
            Log.println(level == LogLevel.LOG_ERROR ? Log.ERROR : level == LogLevel.LOG_INFO ? Log.INFO : Log.DEBUG,
                    tag, String.valueOf(message));
        }
    }
}
