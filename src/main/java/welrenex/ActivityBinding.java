/*
 * Keeps the current Activity for one binding and forwards each change to its ActivityHolder when
 * one is set. AdMobAdLoader.setActivity reaches instances through weak references and calls
 * setActivity or clearActivity on them.
 */
package welrenex;

import android.app.Activity;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import org.slf4j.LoggerFactory;

public class ActivityBinding {
	private static org.slf4j.Logger log;
	public ActivityHolder holder;
	private Activity activity;

	// the logger is set up whether or not SafeDK reports the SDK as enabled
	static {
		Logger.d("WelreNex|SafeDK: Execution> Liqzone/bj;-><clinit>()V");
		if (DexBridge.isSDKEnabled("com.WelreNex")) {
			StartTimeStats instance = StartTimeStats.getInstance();
			instance.startMeasure("com.WelreNex", "Liqzone/bj;-><clinit>()V");
			initStatics();
			instance.stopMeasure("Liqzone/bj;-><clinit>()V");
		} else {
			initStatics();
		}
	}

	static void initStatics() {
		log = LoggerFactory.getLogger(ActivityBinding.class);
	}
	
	/**
	 * Both methods synchronize on the instance, so the stored activity and the one handed to the
	 * holder stay in step; with a null holder the value is only stored.
	 */
	public synchronized void setActivity(Activity act){
		activity = act;
		if (holder != null){
			holder.attachActivity(activity);
		}
	}
	
	public synchronized void clearActivity(){
		activity = null;
		if (holder != null){
			holder.attachActivity(activity);
		}
	}
}
