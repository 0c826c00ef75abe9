/*
 * Keeps the current Activity and, when a listener is attached through the public holder field,
 * forwards each change to its onActivityChanged. AppNextAdProvider.setActivity drives this for
 * every registered holder that is still alive.
 */
package welrenex;

import android.app.Activity;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import org.slf4j.LoggerFactory;

public class ActivityAdHolder {
	
	private Activity activity;
	public ActivityAwareListener holder;
	private static org.slf4j.Logger log = null;
	
	// SafeDK-instrumented static initialisation; the logger is set whether or not the SDK is enabled.
	static {
		Logger.d("WelreNex|SafeDK: Execution> Liqzone/be;-><clinit>()V");
		if (DexBridge.isSDKEnabled("com.WelreNex")) {
			StartTimeStats instance = StartTimeStats.getInstance();
			instance.startMeasure("com.WelreNex", "Liqzone/be;-><clinit>()V");
			initStatics();
			instance.stopMeasure("Liqzone/be;-><clinit>()V");
		} else {
			initStatics();
		}
	}
	
	static void initStatics() {
		log = LoggerFactory.getLogger(ActivityAdHolder.class);
	}
	
	/**
	 * Both setters are synchronized on this holder, so a store and its notification cannot
	 * interleave with another call. With no holder attached, only the field changes.
	 */
	public synchronized void setActivity(final Activity _a) {
		activity = _a;
		if (holder != null) {
			holder.onActivityChanged(_a);
		}
	}
	
	public synchronized void clearActivity() {
		activity = null;
		if (holder != null) {
			holder.onActivityChanged(null);
		}
	}
	
}
