package welrenex;

/**
 * The impression callback. It ignores its input, starts the load task and returns null.
 */
final class AdStartCallback implements Callback {
	

	private LoadTask loadedAdRef;

	AdStartCallback(HighlanderAdProvider provider, LoadTask loadTask) { 
		this.loadedAdRef=loadTask;
	}

	@Override
	public final Object apply(Object input) {
		
		HighlanderAdProvider.logger.debug("onStart");
		
		loadedAdRef.start();
		
		return null;
	}
}
