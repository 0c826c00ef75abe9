package com.safedk.android.internal.partials;

import android.os.AsyncTask;

import java.util.concurrent.Executor;

/** Thread work under the com.draratix key (see ThreadBridge). */
public class DraraTixThreadBridge {
    public static AsyncTask asyncTaskExecuteOnExecutor(AsyncTask task, Executor executor, Object... params) {
        return ThreadBridge.asyncTaskExecute("com.draratix", task, executor, params);
    }

    public static void executorExecute(Executor executor, Runnable command) {
        ThreadBridge.executorExecute("com.draratix", executor, command);
    }
}
