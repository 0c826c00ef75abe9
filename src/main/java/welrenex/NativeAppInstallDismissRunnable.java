/*
 * Clears the install ad layout, drops the media view's drawing cache and destroys the install ad,
 * skipping any step whose object is null.
 */
package welrenex;

import android.util.Log;

import com.google.android.gms.ads.formats.MediaView;
import com.welrenex.android_lib.R;

class NativeAppInstallDismissRunnable implements Runnable {
	
	final NativeAppInstallDismissListener dismiss;
	
	NativeAppInstallDismissRunnable(NativeAppInstallDismissListener d){
		dismiss = d;
	}
	
	@Override
	public void run() {
		dismiss.layout.removeAllViews();
		if (dismiss.listener.installAdView != null) {
			// The media view is found by resource id inside the install view that the add runnable
			// stored, and the lookup may return null.
			MediaView mediaView = (MediaView) dismiss.listener.installAdView.findViewById(R.id.appinstall_media);
			if (mediaView != null) {
				mediaView.destroyDrawingCache();
			}
		}
		if (dismiss.listener.installAd != null){
			dismiss.listener.installAd.destroy();
		}
		Log.d("DEVLOG", "dismissed 2");
	}
}
