package com.safedk.android.internal;

/** The one ActivityLifecycleListener, under the name the Application classes register. */
public class b extends ActivityLifecycleListener {
    private static final b instance = new b();

    public static b getInstance() {
        return instance;
    }
}
