/*
 * Base listener for activity changes; its one instance method is an empty hook, and its static
 * block only sets up a logger.
 */
package welrenex;

import android.app.Activity;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import org.slf4j.LoggerFactory;

public class ActivityAwareListener {
	
	private static org.slf4j.Logger log = null;
	
	// SafeDK-instrumented static initialisation; the logger is set whether or not the SDK is enabled.
	static {
		Logger.d("WelreNex|SafeDK: Execution> Liqzone/bd;-><clinit>()V");
		if (DexBridge.isSDKEnabled("com.WelreNex")) {
			StartTimeStats instance = StartTimeStats.getInstance();
			instance.startMeasure("com.WelreNex", "Liqzone/bd;-><clinit>()V");
			initStatics();
			instance.stopMeasure("Liqzone/bd;-><clinit>()V");
		} else {
			initStatics();
		}
	}
	
	static void initStatics() {
		log = LoggerFactory.getLogger(ActivityAwareListener.class);
	}
	
	/**
	 * ActivityAdHolder calls this with the new activity, or with null on clear, and
	 * ImpressionTrackingAd calls it with null on removal. A subclass must override it to react.
	 */
	public void onActivityChanged(final Activity _activity) {
	}
}
