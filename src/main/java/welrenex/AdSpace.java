package welrenex;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * A session whose ad is shown full screen: the interstitial screen gives it the layout to show the
 * ad in, and closes it by cancel(); back closes it only while it is cancellable.
 */
public interface AdSpace extends AdSession {
	void show(ViewGroup layout, Activity activity);

	void cancel();

	boolean isCancellable();
}
