package com.safedk.android.internal;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.safedk.android.analytics.StatsCollector;
import com.safedk.android.analytics.events.ActiveUserEvent;

import java.lang.ref.WeakReference;

/**
 * Tracks the activity in the foreground and counts the user as active (one event a minute).
 * Its one instance is internal.b, which the Application registers.
 */
public class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {
    private WeakReference<Activity> foregroundActivity = new WeakReference<>(null);

    public static ActivityLifecycleListener getInstance() {
        return b.getInstance();
    }

    public Activity getForegroundActivity() {
        return foregroundActivity.get();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        foregroundActivity = new WeakReference<>(activity);
        long minute = System.currentTimeMillis() / 60000 * 60;
        StatsCollector.getInstance().addEvent(new ActiveUserEvent(minute));
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (foregroundActivity.get() == activity) {
            foregroundActivity = new WeakReference<>(null);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

    @Override
    public void onActivityStarted(Activity activity) {}

    @Override
    public void onActivityStopped(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

    @Override
    public void onActivityDestroyed(Activity activity) {}
}
