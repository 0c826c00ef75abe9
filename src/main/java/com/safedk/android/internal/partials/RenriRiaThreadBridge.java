package com.safedk.android.internal.partials;

import android.os.AsyncTask;

import java.util.concurrent.Executor;

/** Thread work under the com.renriria.sdk key (see ThreadBridge). */
public class RenriRiaThreadBridge {
    public static AsyncTask asyncTaskExecute(AsyncTask task, Object... params) {
        return ThreadBridge.asyncTaskExecute("com.renriria.sdk", task, null, params);
    }

    public static AsyncTask asyncTaskExecuteOnExecutor(AsyncTask task, Executor executor, Object... params) {
        return ThreadBridge.asyncTaskExecute("com.renriria.sdk", task, executor, params);
    }
}
