package welrenex;

import com.welrenex.postitial.AdEngine;

/**
 * Stops the session when run. The engine argument is not kept.
 */
public final class FinishRunnable2 implements Runnable {

	private AdSession session;

	public FinishRunnable2(AdEngine adEngine, AdSession session) { this.session= session; }

	@Override
	public final void run() { session.stop(); }


}
