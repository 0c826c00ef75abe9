/*
 * Runs one LimitedJob if the limiter lets it start, logging and swallowing any Throwable, so call
 * always returns null. finishJob runs only after startJob returned true, and it runs even when the
 * job throws.
 */
package welrenex;

import java.util.concurrent.Callable;

final class JobCallable implements Callable<Void> {

	private LimitingTask parent;
	private LimitedJob job;

	JobCallable(final LimitingTask aParent, final LimitedJob aJob) {
		parent = aParent;
		job = aJob;
	}

	private final Void runJob() {
		try {
			if (parent.limiter.startJob(job)) {
				try {
					job.getRunnable().run();
				} catch (final Throwable aThrowable) {
					ExecutorProxyFactory.log
							.error(
									"<LimitingExecutorServiceFactory><1>, ERROR:",
									aThrowable);
				} finally {
					parent.limiter.finishJob(job);
				}
			}
		} catch (final Throwable aT) {
			ExecutorProxyFactory.log.error("<LimitingExecutorServiceFactory><2>, ERROR:", aT);
		}

		return null;
	}

	@Override
	public final Void call() {
		return runJob();
	}

}
