package com.millennialmedia.internal.utils;

import android.app.Application;

/**
 * The app's environment, as MMSDK.initialize gives it.
 */
public class EnvironmentUtils {
    private static Application application;

    public static void init(Application app) {
        application = app;
    }

    public static Application getApplication() {
        return application;
    }
}
