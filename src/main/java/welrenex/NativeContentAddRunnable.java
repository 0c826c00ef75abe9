/*
 * Main-thread task that stores the provider's shared content ad view on the listener, fills it
 * from the loaded content ad and attaches it to the layout.
 */
package welrenex;

import android.widget.RelativeLayout;

class NativeContentAddRunnable implements Runnable {

	final NativeContentStartTransformer start;
	
	NativeContentAddRunnable(NativeContentStartTransformer ba){
		start = ba;
	}
	
	@Override
	public void run() {
		start.listener.contentAdView = start.listener.provider.contentAdView;
 		start.listener.provider.populateContentAdView(start.contentAd, start.listener.contentAdView);
 		RelativeLayout layout = start.layout;
 		// The view is attached only if the provider actually had one.
 		if (start.listener.contentAdView != null){
 			layout.addView(start.listener.contentAdView);
 		} 		
	}
	
}
