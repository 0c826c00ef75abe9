package com.safedk.android.internal.partials;

import android.os.AsyncTask;

import com.safedk.android.SafeDK2;
import com.safedk.android.analytics.StatsCollector;
import com.safedk.android.analytics.events.ThreadStatsEvent;
import com.safedk.android.internal.SdkToggles;
import com.safedk.android.utils.Logger;

import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

/**
 * The threads gate of each SDK and the thread reports (ThreadStatsEvent). A denied SDK's work
 * does not run: an executor rejects it, a task or thread is left unstarted.
 */
public class ThreadBridge {
    public static boolean isThreadsEnabled(String sdkPackage) {
        SdkToggles toggles = SafeDK2.getInstance().getSdkConfig(sdkPackage);
        boolean enabled = toggles.isEnabled("master") && toggles.isEnabled("threads");
        if (!enabled) {
            Logger.d("SafeDKThread", "Partial-Thread> blocked for " + sdkPackage);
        }
        return enabled;
    }

    public static void sendThreadReport(String sdkPackage) {
        StatsCollector.getInstance().addEvent(new ThreadStatsEvent(sdkPackage));
    }

    static void executorExecute(String sdkPackage, Executor executor, Runnable command) {
        if (!isThreadsEnabled(sdkPackage)) {
            throw new RejectedExecutionException("Threads blocked for " + sdkPackage);
        }
        sendThreadReport(sdkPackage);
        executor.execute(command);
    }

    /** Runs the task on the executor, or with execute() when there is none. */
    static AsyncTask asyncTaskExecute(String sdkPackage, AsyncTask task, Executor executor, Object[] params) {
        if (!isThreadsEnabled(sdkPackage)) {
            return task;
        }
        sendThreadReport(sdkPackage);
        return executor == null ? task.execute(params) : task.executeOnExecutor(executor, params);
    }

    static void threadStart(String sdkPackage, Thread thread) {
        if (isThreadsEnabled(sdkPackage)) {
            sendThreadReport(sdkPackage);
            thread.start();
        }
    }
}
