/*
 * Reacts to a banner's close by destroying the AdView held by its BannerListener; a banner being
 * shown triggers nothing.
 */
package welrenex;

import android.util.Log;

class BannerDismissListener implements AdStateListener {

	final BannerListener listener;
	
	BannerDismissListener(BannerListener l){
		listener = l;
	}
	
	@Override
	public void onShown() {}

	@Override
	public void onClosed() {
		Log.d("DEVLOG", "onDismissed called");
		listener.adView.destroy(); 
	}

}
