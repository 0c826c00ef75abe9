/*
 * Clears the content ad layout, drops the content view's drawing cache and destroys the content
 * ad, skipping any null object.
 */
package welrenex;

import android.util.Log;

class NativeContentDismissRunnable implements Runnable {
	
	final NativeContentDismissListener dismiss;
	
	NativeContentDismissRunnable(NativeContentDismissListener d){
		dismiss = d;
	}
	
	@Override
	public void run() {
		dismiss.layout.removeAllViews();
		// The view is null if the add runnable never ran, for example for a refreshed listener.
		if (dismiss.listener.contentAdView != null) {
			dismiss.listener.contentAdView.destroyDrawingCache();
		}
		if (dismiss.listener.contentAd != null){
			dismiss.listener.contentAd.destroy();
		}
		Log.d("DEVLOG", "dismissed 4");
	}
}
