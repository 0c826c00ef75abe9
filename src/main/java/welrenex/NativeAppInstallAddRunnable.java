/*
 * Main-thread task that takes the provider's shared install ad view, fills it from the loaded
 * install ad and attaches it to the layout.
 */
package welrenex;

import android.widget.RelativeLayout;

class NativeAppInstallAddRunnable implements Runnable {

	final NativeAppInstallStartTransformer start;
	
	NativeAppInstallAddRunnable(NativeAppInstallStartTransformer ba){
		start = ba;
	}
	
	@Override
	public void run() {
		start.listener.installAdView = start.listener.provider.installAdView;
		start.listener.provider.populateInstallAdView(start.installAd, start.listener.provider.installAdView);
 		RelativeLayout layout = start.layout;
 		// The view is attached only if the provider actually had one.
 		if (start.listener.installAdView != null){
 			layout.addView(start.listener.installAdView);
 		}
	}
	
}
