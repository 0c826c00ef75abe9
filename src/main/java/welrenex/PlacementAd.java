/*
 * Ad that records its load time, view supplier, listener and controller, and routes events
 * outward. Impressions go to impressionHandler, removal releases the AdController2, and
 * forwardActivity hands an activity to activityHandler.
 */
package welrenex;

import android.app.Activity;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.LoggerFactory;

public class PlacementAd implements Ad {
	
	private static org.slf4j.Logger log = null;
	
	private final AdStateListener			listener;
	private final ObservableStringMap		propertyStates;
	private final long					loadTime;
	private final ResultSupplier				adView;
	private final Map<String, String>	params;
	private final Callback<Void, AdEvent>	impressionHandler;
	private final Callback<Void, Activity> activityHandler;
	private AdController2 controller;
	
	// SafeDK-instrumented static initialisation; the logger is set whether or not the SDK is enabled.
	static {
		Logger.d("WelreNex|SafeDK: Execution> Liqzone/ax;-><clinit>()V");
		if (DexBridge.isSDKEnabled("com.WelreNex")) {
			StartTimeStats instance = StartTimeStats.getInstance();
			instance.startMeasure("com.WelreNex", "Liqzone/ax;-><clinit>()V");
			initStatics();
			instance.stopMeasure("Liqzone/ax;-><clinit>()V");
		} else {
			initStatics();
		}
	}
	
	static void initStatics() {
		log = LoggerFactory.getLogger(PlacementAd.class);
	}
	
	public PlacementAd(final long _loadTime, final Callback<Void, AdEvent> _impressionHandler,
			final ResultSupplier _adView, final Map<String, String> _params, final AdStateListener _listener,
			final Callback<Void, Activity> _activityHandler, final AdController2 _controller) {
		controller = _controller;
		activityHandler = _activityHandler;
		listener = _listener;
		// propertyStates and params each get their own copy of _params, so changes made through
		// propertyStates cannot alter expires(). A null _params throws NullPointerException from
		// the HashMap copy.
		propertyStates = new ObservableStringMap(new HashMap<String, String>(_params));
		adView = _adView;
		loadTime = _loadTime;
		impressionHandler = _impressionHandler;
		params = new HashMap<String, String>(_params);
	}
	
	@Override
	public AdStateListener getListener() {
		return listener;
	}
	
	@Override
	public ListenerEntry getLoadedParams() {
		// A new entry carrying loadTime is built on each call, and its listener closes over this
		// ad's handler and controller.
		return new ListenerEntry(loadTime, new TaskListener() {
			
			@Override
			public void onItemAdded(final AdEvent _workItem) {
				
			}
			
			@Override
			public void onItemUpdated(final AdEvent _workItem) {
				log.debug("post impresssion");
				impressionHandler.apply(_workItem);
			}
			
			@Override
			public void onItemRemoved(final AdEvent _workItem) {
				// release destroys the controller's current delegate and clears it, so a second
				// removal does nothing more.
				controller.release();
			}
		});
	}
	
	@Override
	public boolean expires() {
		// Only presence matters, so {NOT_EXPIRING_AD=false} still makes the ad non-expiring.
		return !params.containsKey("NOT_EXPIRING_AD");
	}
	
	@Override
	public ResultSupplier adView() {
		return adView;
	}
	
	@Override
	public ObservableStringMap getPropertyStates() {
		return propertyStates;
	}
	
	public void forwardActivity(final Activity _activity) {
		// The activity is passed straight through with no checks, null included.
		activityHandler.apply(_activity);
	}
	
	public AdController2 getController() {
		return controller;
	}
	
}
