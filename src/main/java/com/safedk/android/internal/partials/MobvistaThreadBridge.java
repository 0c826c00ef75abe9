/*
 * Wraps three ways of starting background work: starting a Thread, running an AsyncTask and
 * handing a Runnable to an Executor. Each call first writes a debug log line and sends a thread
 * report for one fixed SDK package string, then delegates unchanged; nothing is blocked.
 */
package com.safedk.android.internal.partials;

import android.os.AsyncTask;

import com.safedk.android.utils.Logger;

import java.util.concurrent.Executor;

public class MobvistaThreadBridge {

    public static void threadStart(Thread th) {

        String log = "SafeDK: Partial-Thread> Lcom/safedk/android/internal/partials/MobvistaThreadBridge;->threadStart(Ljava/lang/Thread;)V";
        Logger.d("MobvistaThread|" + log);

        // The report is sent before start(), so it is recorded even when start() then throws, as
        // it does for a thread already started.
        ThreadBridge.sendThreadReport("com.mobvista");

        th.start();
    }

    public static AsyncTask<Object, Object, Object> asyncTaskExecute(AsyncTask at, Object... objs) {

        String log = "SafeDK: Partial-Thread> Lcom/safedk/android/internal/partials/MobvistaThreadBridge;->asyncTaskExecute(Landroid/os/AsyncTask;[Ljava/lang/Object;)Landroid/os/AsyncTask;";
        Logger.d("MobvistaThread|" + log);
        ThreadBridge.sendThreadReport("com.mobvista");
        // objs is forwarded as the varargs array; AsyncTask's own rules still apply, so a second
        // execute of the same task throws here, after the report.
        return at.execute(objs);

    }

    public static void executorExecute(Executor executor, Runnable command) {

        String log = "SafeDK: Partial-Thread> Lcom/safedk/android/internal/partials/MobvistaThreadBridge;->executorExecute(Ljava/util/concurrent/Executor;Ljava/lang/Runnable;)V";
        Logger.d("MobvistaThread|" + log);
        ThreadBridge.sendThreadReport("com.mobvista");
        // No gate: the command always reaches the executor once the report is sent.
        executor.execute(command);

    }
}
