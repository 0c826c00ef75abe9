/*
 * Runnable queued by AdViewCallbacks.onCreated. It passes the created view supplier to the
 * callbacks' loader, with null as the second argument. A null supplier is only logged.
 */
package welrenex;

final class CreateViewOnMainThread implements Runnable {

	private ResultSupplier adView;
	private AdViewCallbacks callbacks;
	
	CreateViewOnMainThread(AdViewCallbacks callbacks, ResultSupplier created) { 
		this.callbacks=callbacks;
		this.adView = created;
	}

	@Override
	public final void run() {
		
		HighlanderAdProvider.logger.debug("running create on main thread");
		
		ResultSupplier adView2 = adView;
		
		if (adView2!=null) {
			
			HighlanderAdProvider.logger.debug("created not null");
			
			callbacks.context.load(adView2,null);
			
		}
		else {
			
			HighlanderAdProvider.logger.error("refreshable view was null");
		}
	}
}
