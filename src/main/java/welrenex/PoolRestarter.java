/*
 * Waits 120,000 ms (two minutes), then restarts the owner's job queue workers, which belong to the
 * same RestartingJobQueue that scheduled it. An interrupt only cuts the wait short.
 */
package welrenex;

final class PoolRestarter implements Runnable {
    private RestartingJobQueue pool;

    PoolRestarter(RestartingJobQueue restartingJobQueue) {
        pool = restartingJobQueue;
    }

    @Override
    public final void run() {
        try {
            Thread.sleep(120000);
        } catch (InterruptedException e) {
            ImpressionJobFactory.logger.error("<LogImpressionRunnerFactory><1>, ERROR:", e);
        }
        ImpressionJobFactory.logger.info("Restarting impression job pool.");
        pool.owner.jobQueue.startWorkers(false);
    }
}
