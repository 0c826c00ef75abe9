/*
 * Runs the limiter's processQueue when executed and holds no other state.
 */
package welrenex;

final class LimiterTask implements Runnable {

	private ExecutorLimiter limiter;

	LimiterTask(final ExecutorLimiter aLimiter) {
		limiter = aLimiter;
	}

	@Override
	public final void run() {
		limiter.processQueue();
	}

}
