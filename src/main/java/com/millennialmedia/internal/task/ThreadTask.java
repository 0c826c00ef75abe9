package com.millennialmedia.internal.task;

import com.millennialmedia.MMLog;
import com.millennialmedia.internal.utils.ThreadUtils;

/**
 * A command that runs on a worker thread, now or after a delay. Each kind of task keeps one pending
 * run: a new execute replaces the run that is still waiting.
 */
public abstract class ThreadTask {
    public void execute() {
        execute(0);
    }

    public void execute(long delay) {
        synchronized (getClass()) {
            ThreadUtils.ScheduledRunnable pending = getScheduledRunnable();
            if (pending != null) {
                pending.cancel();
            }
            if (MMLog.isDebugEnabled()) {
                MMLog.d(getTagName(), "Running in " + delay + " ms");
            }
            setScheduledRunnable(ThreadUtils.runOnWorkerThread(this::run, delay));
        }
    }

    private void run() {
        try {
            executeCommand();
        } catch (RuntimeException e) {
            MMLog.e(getTagName(), "Task failed", e);
        }
    }

    protected abstract void executeCommand();

    protected abstract String getTagName();

    protected abstract ThreadUtils.ScheduledRunnable getScheduledRunnable();

    protected abstract void setScheduledRunnable(ThreadUtils.ScheduledRunnable scheduledRunnable);
}
