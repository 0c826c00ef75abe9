/*
 * Callback that marks the loaded ad as shown when applied; it ignores the provider argument and
 * its input, and apply returns null.
 */
package welrenex;

final class AdStartCallback implements Callback {
	

	private AbstractAdProperties loadedAdRef;

	AdStartCallback(HighlanderAdProvider provider, AbstractAdProperties loadTask) { 
		this.loadedAdRef=loadTask;
	}

	@Override
	public final Object apply(Object input) {
		
		HighlanderAdProvider.logger.debug("onStart");
		
		loadedAdRef.onAdShown();
		
		return null;
	}
}
