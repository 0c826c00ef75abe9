/*
 * Stops the holder's session when run; EngineAdHolder queues it when no ad is present.
 */
package welrenex;

final class ReleaseCallbackRunnable implements Runnable {

	private EngineAdHolder holder;

	ReleaseCallbackRunnable(EngineAdHolder holder) { this.holder = holder; }

	public final void run() { holder.session.stop(); }
}
