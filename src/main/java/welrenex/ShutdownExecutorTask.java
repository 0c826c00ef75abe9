/*
 * Calls shutdownNow on the executor it was given, which drops queued tasks and interrupts running
 * ones. WeakAdListener queues it on detach; the parent argument is not kept.
 */
package welrenex;

import com.welrenex.postitial.AdEngine;

final class ShutdownExecutorTask implements Runnable {
    private java.util.concurrent.ExecutorService executor;

    ShutdownExecutorTask(WeakAdListener parent, java.util.concurrent.ExecutorService executor) {
        this.executor = executor;
    }

    @Override
    public final void run() {
        AdEngine.getLogger().info("SHUTTING DOWN NOW");
        executor.shutdownNow();
    }
}
