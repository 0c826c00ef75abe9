/*
 * Passes the loaded ad to the session's onAdLoaded when run, so that call happens on whichever
 * thread executes it. The engine argument is unused.
 */
package welrenex;

import com.welrenex.postitial.AdEngine;
import com.welrenex.postitial.loader.LoadedAd;

public final class ShowLoadedAdRunnable implements Runnable {

	private AdSession session;
	private LoadedAd loadedAd;

	public ShowLoadedAdRunnable(AdEngine adEngine, AdSession session, LoadedAd loadedAd) {
		
		this.session = session;
		this.loadedAd = loadedAd;
	}
	
	@Override
	public final void run() {
		
		session.onAdLoaded(loadedAd);
	}

}
