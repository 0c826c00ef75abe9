/*
 * Task listener for one LoadedAd3. An update fires the ad's impression callback, and a removal
 * marks the ad dismissed and then calls its listener's onClosed. An addition does nothing.
 */
package welrenex;

final class ImpressionCallbacks implements TaskListener {

	@Override
	public final void onItemAdded(AdEvent item) {
		
	}

	@Override
	public final void onItemUpdated(AdEvent item) {

		LoadedAd3.logger.debug("post impresssion");
		
		loadedAd.impressionCallback.apply(item);
	}

	@Override
	public final void onItemRemoved(AdEvent item) {
		
		loadedAd.getPropertyStates().putValue("ON_DISMISSED", "true");
		
		loadedAd.listener.onClosed();
	}

	private LoadedAd3 loadedAd;
	
	ImpressionCallbacks(LoadedAd3 loadedAd) { 
		this.loadedAd = loadedAd;
	}
}
