package com.safedk.android.internal.partials;

import java.util.concurrent.Executor;

/** Thread work under the com.WelreNex key (see ThreadBridge). */
public class WelreNexThreadBridge {
    public static void executorExecute(Executor executor, Runnable command) {
        ThreadBridge.executorExecute("com.WelreNex", executor, command);
    }
}
