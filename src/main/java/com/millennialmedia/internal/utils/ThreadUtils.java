package com.millennialmedia.internal.utils;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The SDK's worker threads.
 */
public class ThreadUtils {
    private static final ScheduledExecutorService workers = Executors.newScheduledThreadPool(2, runnable -> {
        Thread thread = new Thread(runnable, "MMSDK worker");
        thread.setDaemon(true);
        return thread;
    });

    /** Runs the runnable on a worker thread after delay ms; the returned handle cancels it. */
    public static ScheduledRunnable runOnWorkerThread(Runnable runnable, long delay) {
        return new ScheduledRunnable(workers.schedule(runnable, delay, TimeUnit.MILLISECONDS));
    }

    /** A runnable waiting for its time on a worker thread. */
    public static class ScheduledRunnable {
        private final Future<?> future;

        ScheduledRunnable(Future<?> future) {
            this.future = future;
        }

        /** Drops the run if it has not started yet. */
        public void cancel() {
            future.cancel(false);
        }
    }
}
