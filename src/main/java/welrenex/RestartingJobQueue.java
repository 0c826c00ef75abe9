/*
 * ImpressionJobQueue that can schedule a delayed restart of its workers after a failed batch,
 * running the PoolRestarter on executor2.
 */
package welrenex;

import com.safedk.android.internal.partials.WelreNexThreadBridge;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.Executor;

final class RestartingJobQueue extends ImpressionJobQueue {
    /**
     * PoolRestarter reaches back through this owner to the factory's jobQueue, which is this same
     * instance.
     */
    final ImpressionJobFactory owner;
    private AdContext2 adConfig;
    private Executor executor2;

    RestartingJobQueue(ImpressionJobFactory impressionJobFactory1, Executor jobHandler2,
                       Queue<LogJob> jobStore, String applicationKey, AdLoader2 adRequestClient,
                       PostitialConfig currentConfig, AdContext2 adConfig, Executor executor2) {
        // jobHandler2 goes to the base class as its executor.
        super(jobHandler2, jobStore, applicationKey, adRequestClient, currentConfig);
        this.owner = impressionJobFactory1;
        this.adConfig = adConfig;
        this.executor2 = executor2;
    }

    /**
     * After logging the failed batch, schedules a PoolRestarter only when jobs remain and
     * AdContext2 reports debug mode.
     */
    @Override
    protected final void handleBatch(List<LogJob> batch) {
        // Keeps the base class's failure log before any restart is scheduled.
        super.handleBatch(batch);
        if (hasPendingJobs() && adConfig.isDebug()) {
            WelreNexThreadBridge.executorExecute(executor2, new PoolRestarter(this));
        }
    }
}
