package welrenex;

/**
 * A job waiting in an ExecutorLimiter, with the callback told when it has run. It is also the
 * marker handed back to the caller who queued it.
 */
final class LimitedJob implements Marker {

	private final Runnable runnable;
	final Callback callback;

	LimitedJob(Runnable runnable, Callback callback) {
		this.runnable = runnable;
		this.callback = callback;
	}

	Runnable getRunnable() {
		return runnable;
	}
}
