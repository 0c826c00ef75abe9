/*
 * Start callback for a native install ad. Unless the listener was made for a refresh, it posts a
 * NativeAppInstallAddRunnable to the main looper, and that runnable fills the ad view and attaches
 * it.
 */
package welrenex;

import android.os.Looper;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.formats.NativeAppInstallAd;

class NativeAppInstallStartTransformer implements Callback<Void, AdEvent> {

	final NativeInstallListener listener;
	final NativeAppInstallAd installAd;
	final RelativeLayout layout;
	
	NativeAppInstallStartTransformer(NativeInstallListener list, NativeAppInstallAd ad, RelativeLayout lay){
		layout = lay;
		installAd = ad;
		listener = list;
	}
	
	@Override
	public Void apply(AdEvent from) {
		if (!listener.refreshed){
			// The view work is posted to the main looper, so it runs there no matter which thread
			// calls apply.
			new MainThreadHandler(Looper.getMainLooper()).post(new NativeAppInstallAddRunnable(this));
		}
		return null;
	}

}
