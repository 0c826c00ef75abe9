/*
 * Start callback for a native content ad. It logs, then, unless the listener was made for a
 * refresh, it posts a NativeContentAddRunnable to the main looper to fill and attach the ad view.
 */
package welrenex;

import android.os.Looper;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.formats.NativeContentAd;

class NativeContentStartTransformer implements Callback<Void, AdEvent> {

	final NativeContentListener listener;
	final NativeContentAd contentAd;
	final RelativeLayout layout;
	
	NativeContentStartTransformer(NativeContentListener l, NativeContentAd a, RelativeLayout lay){
		layout = lay;
		contentAd = a;
		listener = l;
	}
	
	@Override
	public Void apply(AdEvent from) {
		AdMobAdProvider.logger.debug("native onStart");
		if (!listener.refreshed){
			// The view work is posted to the main looper, so it runs there whatever thread calls
			// apply.
			new MainThreadHandler(Looper.getMainLooper()).post(new NativeContentAddRunnable(this));
		}
		
		return null;
	}
	
}
