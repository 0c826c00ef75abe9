/*
 * Start callback for banner results; it only logs and returns null, adding no views.
 */
package welrenex;

class BannerStartTransformer implements Callback<Void, AdEvent> {

	final BannerListener listener;
	
	BannerStartTransformer(BannerListener l){
		listener = l;
	}
	
	@Override
	public Void apply(AdEvent from) {
		AdMobAdProvider.logger.debug("onStart");
		return null;
	}
}
