/*
 * Starts the holder's session when run; EngineAdHolder queues it when an ad is present.
 */
package welrenex;

final class HoldingCallbackRunnable implements Runnable {

	HoldingCallbackRunnable(EngineAdHolder holder) { this.holder = holder; }

	private EngineAdHolder holder;

	public final void run() { holder.session.start(); }

}
