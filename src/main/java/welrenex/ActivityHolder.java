/*
 * Holds a logger and an optional Session reached through getSession; attachActivity has an empty
 * body, so activities pushed from ActivityBinding and the removal hook in CachedAd stop here.
 */
package welrenex;

import android.app.Activity;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import org.slf4j.LoggerFactory;

public class ActivityHolder {
	
	private static org.slf4j.Logger log;

	// the logger is set up whether or not SafeDK reports the SDK as enabled
	static {
		Logger.d("WelreNex|SafeDK: Execution> Liqzone/bi;-><clinit>()V");
		if (DexBridge.isSDKEnabled("com.WelreNex")) {
			StartTimeStats instance = StartTimeStats.getInstance();
			instance.startMeasure("com.WelreNex", "Liqzone/bi;-><clinit>()V");
			initStatics();
			instance.stopMeasure("Liqzone/bi;-><clinit>()V");
		} else {
			initStatics();
		}
	}

	static void initStatics() {
		log = LoggerFactory.getLogger(ActivityHolder.class);
	}
	
	public class Session {
	}
	
	private Session session;

	/**
	 * Accepts null, which ActivityBinding.clearActivity and CachedAd pass to detach.
	 */
	public void attachActivity(Activity activity) {
	}
	
	public Session getSession(){
		return session;
	}
	
}
