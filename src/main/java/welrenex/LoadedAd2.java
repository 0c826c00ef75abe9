/*
 * Immutable record of an ad that finished loading: load time, view wrapper, parameters, state
 * listener and the presenter. getLoadedParams returns a ListenerEntry whose TaskListener forwards
 * update events to the impression callback and, on removal, destroys the presenter.
 * forwardActivity passes an activity to the supplied callback, which in VungleAdLoader shows the
 * presenter.
 */
package welrenex;

import android.app.Activity;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.LoggerFactory;

/**
 * Representation of Ad from View 
 *
 */
public class LoadedAd2 implements Ad {
	private static org.slf4j.Logger log;
	
	
	private final ObservableStringMap propertyStates;

	private final Callback<Void, AdEvent> impressionCallback;
	private final long loadTime;
	private final ResultSupplier view;
	private final AdStateListener listener;
	private VungleAd.Presenter ad;
	private final Callback<Void, Activity> activityCallback;
	private final Map<String,String> params;

	static {
		// Logs class initialisation and times initStatics when the SDK flag is enabled. Either
		// branch assigns the logger.
		Logger.d("Adnova|SafeDK: Execution> Liqzone/cc;-><clinit>()V");
		if (DexBridge.isSDKEnabled("com.WelreNex")) {
			StartTimeStats instance = StartTimeStats.getInstance();
			instance.startMeasure("com.WelreNex", "Liqzone/cc;-><clinit>()V");
			initStatics();
			instance.stopMeasure("Liqzone/cc;-><clinit>()V");
		} else {
			initStatics();
		}
	}

	static void initStatics() {
		log = LoggerFactory.getLogger(LoadedAd2.class);
	}

	/**
	 * Creates a loaded ad with an impression callback and an activity callback.
	 * @param loadTime
	 * @param impressionCallback
	 * @param view
	 * @param params
	 * @param listener
	 * @param activityCallback
	 */
	public LoadedAd2(final long loadTime,
			final Callback<Void, AdEvent> impressionCallback,
			ResultSupplier view, Map<String,String> params,
			final AdStateListener listener,
			Callback<Void, Activity> activityCallback, VungleAd.Presenter ad) {
		this.ad = ad;
		this.activityCallback = activityCallback;
		this.listener = listener;
		// The params are copied twice. The observable property states and the map used by expires
		// are separate, so changing property states never alters expiry.
		propertyStates = new ObservableStringMap(
				new HashMap<String, String>(params));
		this.view = view;
		this.loadTime = loadTime;
		this.impressionCallback = impressionCallback;
		this.params = new HashMap<String,String>(params);
	}

	@Override
	public AdStateListener getListener() {
		return listener;
	}

	@Override
	public ListenerEntry getLoadedParams() {

		// Built fresh on each call around the same loadTime and callbacks.
		return new ListenerEntry(loadTime, new TaskListener() {

			@Override
			public void onItemAdded(final AdEvent item) {
			}

			@Override
			public void onItemUpdated(final AdEvent item) {
				log.debug("post impresssion");
				impressionCallback.apply(item);
			}

			@Override
			public void onItemRemoved(final AdEvent item) {
				// After removal the presenter is destroyed and getAd returns null.
				ad.destroy();
				ad = null;
			}

		});

	}

	@Override
	public boolean expires() {
		// Only the key's presence matters. NOT_EXPIRING_AD mapped to an empty string still makes
		// the ad non-expiring, and a missing key makes it expire.
		return !params.containsKey("NOT_EXPIRING_AD");
	}



	@Override
	public ResultSupplier adView() {
		return view;
	}

	@Override
	public ObservableStringMap getPropertyStates() {
		return propertyStates;
	}

	public void forwardActivity(Activity activity) {
		activityCallback.apply(activity);
	}

	
	public VungleAd.Presenter getAd() {
		return ad;
	}

}
