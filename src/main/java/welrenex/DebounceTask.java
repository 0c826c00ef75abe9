/*
 * Waits on the debouncer's lock for delayMillis, or not at all when that is zero, then posts a
 * DebounceCallback to the debouncer's executor and asks the debouncer to schedule again if needed.
 * A notify on the lock or an interrupt ends the wait early.
 */
package welrenex;

import com.safedk.android.internal.partials.WelreNexThreadBridge;

final class DebounceTask implements Runnable {

	final Debouncer outer;

	DebounceTask(final Debouncer outer) {
		this.outer = outer;
	}

	@Override
	public final void run() {
		synchronized (this.outer.lock) {
			if (this.outer.delayMillis != 0L) {
				try {
					this.outer.lock.wait(this.outer.delayMillis);
				} catch (final InterruptedException aEx) {
					Debouncer.log.error("<Debouncer><1>, Deboucer interrupted:",
							aEx);
				}
			}
		}

		WelreNexThreadBridge.executorExecute(this.outer.executor, new DebounceCallback(this));

		synchronized (outer) {
			outer.scheduleTaskIfNecessary(false);
		}
	}

}
