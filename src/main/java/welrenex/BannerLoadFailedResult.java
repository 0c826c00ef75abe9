/*
 * Empty-ad result stored when a banner fails to load, keeping that banner's listener.
 */
package welrenex;

class BannerLoadFailedResult implements BlankAdResult {

	final BannerListener listener;
	
	BannerLoadFailedResult (BannerListener l){
		listener = l;
	}
	
}
