/*
 * Stops the given session when run; the engine argument is not used.
 */
package welrenex;

import com.welrenex.postitial.AdEngine;

public final class FinishRunnable implements Runnable {

	private AdSession session;

	public FinishRunnable(AdEngine adEngine, AdSession session) { this.session= session; }

	@Override
	public final void run() { session.stop(); }


}
