/*
 * Default listener for LoadedAd3 that ignores onClosed and onShown; the constructor argument is
 * unused.
 */
package welrenex;

final class NoOpAdListener implements AdStateListener {

	NoOpAdListener(LoadedAd3 loadedAd) {}
	
	@Override
	public final void onClosed() {}
	
	@Override
	public final void onShown() {}
}
