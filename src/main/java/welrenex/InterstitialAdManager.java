/*
 * Holds at most one InterstitialAdWrapper at a time. load() creates it lazily and starts its
 * request once an Activity is known, whether setActivity supplies that activity before or after
 * load(). show() hands the ad to the wrapper and drops the reference, so the next load() builds a
 * fresh wrapper; destroy() releases and drops it as well. The status queries return false while no
 * wrapper exists. Every method except show() and the constructor synchronizes on the manager.
 */
package welrenex;

import android.app.Activity;
import android.content.Context;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import org.slf4j.LoggerFactory;

public class InterstitialAdManager {

	private final Context context;
	private final String placementId;
	private final String appKey;
	private InterstitialAdWrapper adInstance;
	private Activity activity;
	private boolean disabled;

	private static org.slf4j.Logger logger;

	// Static setup runs whether or not the SDK is enabled in SafeDK.
	static {
		Logger.d("Zephyr|SafeDK: Execution> Liqzone/bu;-><clinit>()V");
		if (DexBridge.isSDKEnabled("com.WelreNex")) {
			StartTimeStats instance = StartTimeStats.getInstance();
			instance.startMeasure("com.WelreNex", "Liqzone/bu;-><clinit>()V");
			initStatics();
			instance.stopMeasure("Liqzone/bu;-><clinit>()V");
		} else {
			initStatics();
		}
	}

	static void initStatics() {
		logger = LoggerFactory.getLogger(InterstitialAdManager.class);
	}

	public interface AdListener2 {
		void onAdDisplayed();
		void onRewardCompleted(boolean rewarded);
		void onAdDismissed();
	}

	/**
	 * After showing, the reference is cleared, so isLoaded and hasLoadFailed report false until
	 * load() creates a new wrapper.
	 */
	public void show(final Activity activity) {
		if (adInstance != null) {
			adInstance.show3(activity);
			adInstance = null;
		}
	}

	public synchronized boolean hasLoadFailed() {
		return adInstance != null && adInstance.hasLoadFailed();
	}

	public InterstitialAdManager(Context context, String appKey, String placementId) {
		this.context = context;
		this.appKey = appKey;
		this.placementId = placementId;
	}
	
	public synchronized InterstitialAdWrapper getAdInstance() {
		return adInstance;
	}

	public synchronized void setActivity(Activity activity) {
		this.activity = activity;
		// An existing wrapper is passed the new activity, but load2 does nothing once its
		// interstitial has been created, so this only starts a load that was waiting for an
		// activity.
		if (adInstance != null) {
			adInstance.load2(activity);
		}
	}


	public synchronized void load() {
		// A second load() while a wrapper exists does nothing, so a pending request is never
		// restarted.
		if (adInstance == null && !disabled) {
			adInstance = new InterstitialAdWrapper(context, appKey, placementId);
			if (activity != null) {
				adInstance.load2(activity);
			}
		}
	}
	
	
	
	public synchronized void destroy() {
		if (adInstance != null) {
			adInstance.release();
			adInstance = null;
		}
		
	}

	public synchronized boolean isLoaded() {
		return adInstance != null && adInstance.isLoaded();
	}

	
}
