/*
 * Loops without end: runs the stored task, takes the limiter's next job, submits a JobCallable for
 * it to the executor, and gives the resulting Future and the job back to the limiter. An
 * InterruptedException ends the loop and is logged; any other exception leaves run unlogged.
 */
package welrenex;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

final class LimitingTask implements Runnable {

	private Runnable task;
	private ExecutorService executor;
	final ExecutorLimiter limiter;

	LimitingTask(final Runnable aTask, final ExecutorLimiter aLimiter,
			final ExecutorService aExecutor) {
		task = aTask;
		limiter = aLimiter;
		executor = aExecutor;
	}

	@Override
	public final void run() {
		try {
			while (true) {
				task.run();

				final LimitedJob j = limiter.takeJob();
				final Future<Void> marker = executor.submit(new JobCallable(this, j));

				limiter.trackFuture(marker, j);
			}
		} catch (final InterruptedException aEx) {
			ExecutorProxyFactory.log.error("<LimitingExecutorServiceFactory><2>, FATAL ERROR:", aEx);
		}
	}

}
