package com.safedk.android.internal.partials;

import android.os.AsyncTask;

/** Thread work under the com.millennialmedia key (see ThreadBridge). */
public class MillennialMediaThreadBridge {
    public static AsyncTask asyncTaskExecute(AsyncTask task, Object... params) {
        return ThreadBridge.asyncTaskExecute("com.millennialmedia", task, null, params);
    }

    public static void threadStart(Thread thread) {
        ThreadBridge.threadStart("com.millennialmedia", thread);
    }
}
