/*
 * Wraps four ways of starting background work: Thread.start, AsyncTask.execute,
 * AsyncTask.executeOnExecutor and Executor.execute. Each first writes a debug log line and sends a
 * thread report for the same fixed SDK package string, then delegates with the original arguments;
 * nothing is blocked or changed.
 */
package com.safedk.android.internal.partials;

import android.os.AsyncTask;

import com.safedk.android.utils.Logger;

import java.util.concurrent.Executor;

public class OguryThreadBridge {
    public static void threadStart(Thread th) {
        String log = "SafeDK: Partial-Thread> Lcom/safedk/android/internal/partials/OguryThreadBridge;->threadStart(Ljava/lang/Thread;)V";
        Logger.d("OguryThread|" + log);
        // The report precedes start(), so it is sent even when start() throws on a thread already
        // started.
        ThreadBridge.sendThreadReport("io.presage");
        th.start();
    }

    public static AsyncTask<Object, Object, Object> asyncTaskExecute(AsyncTask at, Object... objs) {
        String log = "SafeDK: Partial-Thread> Lcom/safedk/android/internal/partials/OguryThreadBridge;->asyncTaskExecute(Landroid/os/AsyncTask;[Ljava/lang/Object;)Landroid/os/AsyncTask;";
        Logger.d("OguryThread|" + log);
        ThreadBridge.sendThreadReport("io.presage");
        // objs is forwarded as the varargs array; a task already executed still throws from
        // execute, after the report.
        return at.execute(objs);
    }

    public static AsyncTask<Object, Object, Object> asyncTaskExecuteOnExecutor(AsyncTask at, Executor executor, Object... objs) {
        String log = "SafeDK: Partial-Thread> Lcom/safedk/android/internal/partials/OguryThreadBridge;->asyncTaskExecuteOnExecutor(Landroid/os/AsyncTask;Ljava/util/concurrent/Executor;[Ljava/lang/Object;)Landroid/os/AsyncTask;";
        Logger.d("OguryThread|" + log);
        ThreadBridge.sendThreadReport("io.presage");
        // The caller's executor is passed through, so the task runs wherever the caller chose;
        // only the report is added.
        return at.executeOnExecutor(executor, objs);
    }

    public static void executorExecute(Executor executor, Runnable command) {
        String log = "SafeDK: Partial-Thread> Lcom/safedk/android/internal/partials/OguryThreadBridge;->executorExecute(Ljava/util/concurrent/Executor;Ljava/lang/Runnable;)V";
        Logger.d("OguryThread|" + log);
        ThreadBridge.sendThreadReport("io.presage");
        // No gate: the command always reaches the executor once the report is sent.
        executor.execute(command);
    }
}
