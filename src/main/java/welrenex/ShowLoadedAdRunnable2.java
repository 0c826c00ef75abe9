/*
 * Installs the result as the session's event listener when run; the engine argument is unused.
 */
package welrenex;

import com.welrenex.postitial.AdEngine;

public final class ShowLoadedAdRunnable2 implements Runnable {

	private AdSession session;
	private AdResult result;

	public ShowLoadedAdRunnable2(AdEngine adEngine, AdSession session, AdResult result) {
		
		this.session = session;
		this.result = result;
	}
	
	@Override
	public final void run() {
		
		session.setEventListener(result);
	}

}
