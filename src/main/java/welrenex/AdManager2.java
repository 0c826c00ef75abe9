/*
 * Holds the settings for one ad slot and lazily owns at most one AdController3. The controller is
 * built by create() and discarded by destroy(). An activity can arrive before or after create:
 * create connects if one is already stored, and setActivity connects an existing controller.
 * State-changing methods are synchronized on the manager, while isFailed and getController read
 * the controller field without locking.
 */
package welrenex;

import android.app.Activity;
import android.content.Context;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.Map;

import org.slf4j.LoggerFactory;

public class AdManager2 {

	/**
	 * Callback contract for AdController3. onRewardGiven(false) means the video completed or
	 * currency was earned. onRewardGiven(true) means a video error, or a dismissal with no reward
	 * recorded.
	 */
	public static interface Listener {
		void onShown();
		void onRewardGiven(boolean error);
		void onClosed();
	}

	private static org.slf4j.Logger log;

	private final boolean loggingEnabled;
	private final boolean rewardable;
	private final String placementName;
	private final Context context;
	private final String appKey;
	private final Map<String, String> options;

	private final boolean skipPlacement;

	private Activity activity;

	static {
		// Logs class initialisation and times initStatics when the SDK flag is enabled. Either
		// branch assigns the logger.
		Logger.d("Adnova|SafeDK: Execution> Liqzone/bz;-><clinit>()V");
		if (DexBridge.isSDKEnabled("com.WelreNex")) {
			StartTimeStats instance = StartTimeStats.getInstance();
			instance.startMeasure("com.WelreNex", "Liqzone/bz;-><clinit>()V");
			initStatics();
			instance.stopMeasure("Liqzone/bz;-><clinit>()V");
		} else {
			initStatics();
		}
	}

	static void initStatics() {
		log = LoggerFactory.getLogger(AdManager2.class);
	}

	/**
	 * Reports false when no controller exists, so a destroyed manager never looks failed.
	 */
	public boolean isFailed(){
		if(controller != null){
			return controller.isFailed();
		}
		return false;
	}



	public AdController3 getController() {
		return controller;
	}

	/**
	 * Public and written by create and destroy. Code outside the manager can also replace it
	 * without the lock.
	 */
	public AdController3 controller;

	public AdManager2(final Context context, final String appKey,
			final String placementName, final boolean rewardable,
			final Map<String, String> options, boolean skipPlacement, boolean loggingEnabled) {
		this.loggingEnabled = loggingEnabled;
		this.rewardable = rewardable;
		this.placementName = placementName;
		this.context = context;
		this.appKey = appKey;
		this.options = options;
		this.skipPlacement = skipPlacement;
	}


	public synchronized void create() {
		if (controller == null) {
			controller = new AdController3(context, appKey, placementName,
					rewardable, options, skipPlacement, loggingEnabled);
			
			if (activity != null) {
				controller.connect(activity);
			}
		}
	}

	public synchronized void destroy() {
		if (controller != null) {
			// Only drops the reference. No Tapjoy connection or placement is released here.
			controller = null;
		}
	}
	public synchronized void setActivity(Activity activity){
		this.activity  = activity;
		if (controller != null) {
			// Forwards even null. The controller ignores null and also ignores every call after
			// its first accepted connect.
			controller.connect(activity);
		}
	}
	public synchronized boolean isReady(){
		if (controller != null) return controller.isReady();
		return false;
	}
}
