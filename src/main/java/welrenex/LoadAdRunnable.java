/*
 * Runs the ad's onEvent with the view callbacks on the app executor. An AdException is only
 * logged, since loadAd has already returned its response.
 */
package welrenex;

final class LoadAdRunnable implements Runnable {
	

	private AbstractAdProperties loadedAdRef;
	private AdPresenter callback;

	LoadAdRunnable(HighlanderAdProvider provider, AbstractAdProperties loadedAd, AdPresenter adViewCallbacks) { 
		this.loadedAdRef=loadedAd;
		this.callback = adViewCallbacks;
	}

	@Override
	public final void run() {
		
		try {
			
			loadedAdRef.onEvent(callback);
		}
		catch (AdException e) {
			
			HighlanderAdProvider.logger.error("ERROR creating ad ", e);
		}
	}
	
}
