/*
 * On close, it hands cleanup of the install ad layout to the native helper's executor as a
 * NativeAppInstallDismissRunnable; showing the ad does nothing.
 */
package welrenex;

import android.util.Log;
import android.widget.RelativeLayout;

class NativeAppInstallDismissListener implements AdStateListener {

	final NativeInstallListener listener;
	final RelativeLayout layout;
	
	NativeAppInstallDismissListener(NativeInstallListener l, RelativeLayout lay){
		layout = lay;
		listener = l;
	}
	
	@Override
	public void onShown() {
		
	}

	@Override
	public void onClosed() {
		Log.d("DEVLOG", "dismissed 1");
		// The runnable reads both the layout and the listener through this object.
		listener.provider.nativeHelper.getExecutor().execute(new NativeAppInstallDismissRunnable(this));
	}

}
