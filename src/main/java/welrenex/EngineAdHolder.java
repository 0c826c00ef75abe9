/*
 * When an ad is cached, starts the session if its lifecycle listener has an ad and stops it
 * otherwise, each on AdEngine.callbackThreads. The engine argument is unused.
 */
package welrenex;

import com.welrenex.postitial.AdEngine;

public final class EngineAdHolder implements AdCacheListener {

	private WeakAdListener listener;

	final AdSession session;

	public EngineAdHolder(AdEngine adEngine, WeakAdListener listener) {
		
		this.listener = listener;
		
		// The same object serves as both the listener and the session.
		this.session = this.listener;
		
		
	}

	@Override
	public final void onAdCached() {
		
		AdEngine.getLogger().debug("holding a reference " + listener.toString());
		
		AdLoader4 lifecycleListener = session.getLifecycleListener();
		
		// With no lifecycle listener, neither runnable is queued.
		if (lifecycleListener != null) {
			
			if (lifecycleListener.hasAd()) {
				
				AdEngine.callbackThreads.execute(new HoldingCallbackRunnable(this));
				
			} else {
				
				AdEngine.callbackThreads.execute(new ReleaseCallbackRunnable(this));
			}
		}
	}
}
