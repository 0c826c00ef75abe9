/*
 * Receives view lifecycle events for one loaded ad and records each as a "true" entry in the ad's
 * property states. onCreated attaches the listener and queues view creation on the app executor.
 * Video start and video end each take effect only once.
 */
package welrenex;

import java.util.Map;

final class AdViewCallbacks implements AdPresenter {

	private LoadedAd3 loadedAd;
	/**
	 * Set on the first onVideoStarted even when loadedAd is null, so later calls do nothing.
	 */
	private boolean videoStartedFlag;
	private boolean videoFinishedFlag;
	private Map params;
	/**
	 * Read by CreateViewOnMainThread to load the created view.
	 */
	final AsyncLoader context;
	private HighlanderAdProvider provider;


	AdViewCallbacks(HighlanderAdProvider provider, LoadedAd3 loadedAd, AsyncLoader context, Map params) {
		this.provider = provider;
		this.loadedAd = loadedAd;
		this.context = context;
		this.params = params;
	}

	@Override
	public final void onComplete() {
		
		HighlanderAdProvider.logger.debug("onComplete videoStarted " + loadedAd);
		
		LoadedAd3 myLoad = loadedAd;
		
		if (myLoad != null) {
			
			myLoad.getPropertyStates().putValue("ON_DISMISSED", "true");
		}
		
	}

	@Override
	public final void onCreated(ResultSupplier created, AdStateListener listener) {
		
		loadedAd.setListener(listener);

		HighlanderAdProvider.logger.debug("onCreated");
		
		// The listener is set first, so it is already in place when the queued view creation runs.
		provider.appContext.getExecutor().execute(new CreateViewOnMainThread(this, created));
	}

	@Override
	public final void onCreateFailed(AdException e) {
		
		HighlanderAdProvider.logger.error("FAILED TO CREATE AD VIEW: " + e);
	}

	@Override
	public final void onVideoEnded(boolean skip) {
		
		if (!videoFinishedFlag) {
			
			videoFinishedFlag = true;
			
			LoadedAd3 myLoad = loadedAd;
			
			if (myLoad != null) {
				
				if (skip) {
					
					myLoad.getPropertyStates().putValue("VIDEO_SKIPPED", "true");
				}
				
				else {
					
					myLoad.getPropertyStates().putValue("VIDEO_DONE", "true");
					
					// The completion URL from the params is pinged only when the video ends
					// without a skip.
					TrackingUtil.pingAsync((String) params.get("REWARDED_VIDEO_COMPLETION_URL"));
				}
			}
		}
	}

	@Override
	public final void onVideoStarted() {
		
		if (!videoStartedFlag) {
			
			videoStartedFlag = true;
			
			HighlanderAdProvider.logger.debug("onComplete videoStarted " + loadedAd);
			
			LoadedAd3 myLoad = loadedAd;
			
			if (myLoad != null) {
				
				myLoad.getPropertyStates().putValue("VIDEO_STARTED", "true");
			}
		}
	}

	@Override
	public final void onAllowExpand() {
		
		LoadedAd3 myLoad = loadedAd;
		
		if (myLoad != null) {
			
			myLoad.getPropertyStates().putValue("ALLOW_EXPAND_ON_INTERACTION", "true");
		}

	}


}
