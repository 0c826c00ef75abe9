/*
 * Implements Ad for ads built by HyperMxAdLoader, holding the view container, listener, load time
 * and parameters given at construction. onActivity hands an Activity to the supplied callback,
 * which in HyperMxAdLoader shows the loaded ad, and the loaded-params listener fires the
 * impression callback on item updates.
 */
package welrenex;

import android.app.Activity;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.LoggerFactory;

public class HyperMxAd implements Ad {
	private static org.slf4j.Logger		            log;

	private final ResultSupplier adView;

	private final AdStateListener listener;

	private final ObservableStringMap propertyStates;

	private final long loadTime;

	private final Map<String, String> adParams;

	private final Callback<Void, AdEvent> impressionCallback;

	/**
	 * Set from the constructor's hyperLoader argument; HyperMxAdLoader passes the AdManager's
	 * getAdLoader() result.
	 */
	private DraraTixAdLoader activityHolder;

	// the logger is set up whether or not SafeDK reports the SDK as enabled
	static {
		Logger.d("WelreNex|SafeDK: Execution> Liqzone/bm;-><clinit>()V");
		if (DexBridge.isSDKEnabled("com.WelreNex")) {
			StartTimeStats instance = StartTimeStats.getInstance();
			instance.startMeasure("com.WelreNex", "Liqzone/bm;-><clinit>()V");
			initStatics();
			instance.stopMeasure("Liqzone/bm;-><clinit>()V");
		} else {
			initStatics();
		}
	}

	static void initStatics() {
		log = LoggerFactory.getLogger(HyperMxAd.class);
	}
	
	/**
	 * Whether anything is shown depends entirely on the callback passed to the constructor; its
	 * return value is discarded.
	 */
	public void onActivity(Activity act) {
		activityCallback.apply(act);
	}
		
	public DraraTixAdLoader getActivityHolder()
	{
		return activityHolder;
	}
	
	private final Callback<Void, Activity> activityCallback;

	public HyperMxAd(final long loadTime, final Callback<Void, AdEvent> impressionCallback, final ResultSupplier adView, 
			final Map<String, String> adParams, final AdStateListener al, final Callback<Void, Activity> activityCb, DraraTixAdLoader hyperLoader) {
		activityHolder = hyperLoader;
		this.activityCallback = activityCb;
		this.listener = al;
		// adParams is copied into two separate HashMaps, so later changes to the caller's map, or
		// to the map behind propertyStates, do not alter what expires reads.
		this.propertyStates = new ObservableStringMap(new HashMap<String, String>(adParams));
		this.adView = adView;
		this.loadTime = loadTime;
		this.impressionCallback = impressionCallback;
		this.adParams = new HashMap<String, String>(adParams);
	}
	
	@Override
	public AdStateListener getListener() {
		return listener;
	}

	@Override
	public ListenerEntry getLoadedParams() {
		// Each call builds a new entry stamped with loadTime; onItemUpdated logs and forwards the
		// event to impressionCallback, while added and removed events are ignored.
		return new ListenerEntry(loadTime, new TaskListener() {
            @Override
            public void onItemUpdated(AdEvent adEvent) {
            	log.debug("post impresssion");
            	impressionCallback.apply(adEvent);
            }
			@Override
            public void onItemRemoved(AdEvent s) {

            }
            @Override
            public void onItemAdded(AdEvent adEvent) {

            }
        });
	}

	@Override
	public boolean expires() {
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
}
