/*
 * Implements Ad as a passive holder of load time, view supplier, property map, ad parameters,
 * state listener and ActivityHolder, returning them from getters. Its load listener detaches the
 * activity from the holder when an item is removed.
 */
package welrenex;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.Map;

import org.slf4j.LoggerFactory;

public class CachedAd implements Ad{
	
	private static org.slf4j.Logger log;

	private long loadTime;
	private ResultSupplier adView;
	private ObservableStringMap propertyStates;
	private Map<String, String> adParams;
	private AdStateListener listener;
	private ActivityHolder activityHolder;

	// the logger is set up whether or not SafeDK reports the SDK as enabled
	static {
		Logger.d("WelreNex|SafeDK: Execution> Liqzone/bh;-><clinit>()V");
		if (DexBridge.isSDKEnabled("com.WelreNex")) {
			StartTimeStats instance = StartTimeStats.getInstance();
			instance.startMeasure("com.WelreNex", "Liqzone/bh;-><clinit>()V");
			initStatics();
			instance.stopMeasure("Liqzone/bh;-><clinit>()V");
		} else {
			initStatics();
		}
	}

	static void initStatics() {
		log = LoggerFactory.getLogger(CachedAd.class);
	}
	
	@Override
	public AdStateListener getListener() {
		return listener;
	}

	@Override
	public ListenerEntry getLoadedParams() {
		// A new ListenerEntry is built on each call; only onItemRemoved acts, passing null to
		// attachActivity, so activityHolder must be non-null by the time an item is removed.
		return new ListenerEntry(loadTime, new TaskListener() {
			@Override
			public void onItemUpdated(AdEvent adEvent) {}
			@Override
			public void onItemRemoved(AdEvent s) {
				activityHolder.attachActivity(null);
			}
			@Override
			public void onItemAdded(AdEvent adEvent) {}
		});
	}

	@Override
	public boolean expires() {
		// Only key presence counts: "NOT_EXPIRING_AD=" with an empty value still makes the ad
		// non-expiring.
		return !adParams.containsKey("NOT_EXPIRING_AD");
	}

	@Override
	public ResultSupplier adView() {
		return adView;
	}

	@Override
	public ObservableStringMap getPropertyStates() {
		return propertyStates;
	}

	public ActivityHolder getActivityHolder(){
		return activityHolder;
	}
}
