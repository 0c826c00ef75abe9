/*
 * On close, it hands cleanup of the content ad layout to the native helper's executor as a
 * NativeContentDismissRunnable; showing the ad does nothing.
 */
package welrenex;

import android.util.Log;
import android.widget.RelativeLayout;

class NativeContentDismissListener implements AdStateListener {

	final NativeContentListener listener;
	final RelativeLayout layout;
	
	NativeContentDismissListener(NativeContentListener l, RelativeLayout lay){
		layout = lay;
		listener = l;
	}
	
	@Override
	public void onShown() {
		
	}

	@Override
	public void onClosed() {
		Log.d("DEVLOG", "dismissed 3");
		// The runnable reads both the layout and the listener through this object.
		listener.provider.nativeHelper.getExecutor().execute(new NativeContentDismissRunnable(this));
	}

}
