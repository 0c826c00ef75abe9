/*
 * The loaded ad returned by the provider. It keeps two separate copies of the load parameters: an
 * observable map that callbacks write state flags into, and a plain map that expires reads. The
 * listener is a no-op until setListener replaces it. Each getLoadedParams call builds a new entry
 * whose callbacks send impressions and dismissals back to this object.
 */
package welrenex;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.LoggerFactory;

public class LoadedAd3 implements Ad {

	static org.slf4j.Logger logger;
	
	/**
	 * Package-private so that ImpressionCallbacks can call onClosed on it.
	 */
	AdStateListener listener = new NoOpAdListener(this);
	
	private final ObservableStringMap propertyStates;
	private final ResultSupplier adViewRef;
	private final long loadTime;
	private final Map<String, String> params;

	/**
	 * Applied by ImpressionCallbacks on each item update.
	 */
	final Callback<Void, AdEvent> impressionCallback;

	static {
		Logger.d("WelreNex|SafeDK: Execution> Liqzone/jy;-><clinit>()V");
		if (DexBridge.isSDKEnabled("com.WelreNex")) {
			StartTimeStats instance = StartTimeStats.getInstance();
			instance.startMeasure("com.WelreNex", "Liqzone/jy;-><clinit>()V");
			initStaticState();
			instance.stopMeasure("Liqzone/jy;-><clinit>()V");
		} else {
			initStaticState();
		}
	}
	
	public LoadedAd3(long currentTimeMillis, Callback<Void, AdEvent> transformer, ResultSupplier adViewRef, Map<String, String> params) {
		
		propertyStates = new ObservableStringMap(new HashMap<String, String>(params));
		
		this.adViewRef = adViewRef;
		this.loadTime = currentTimeMillis;
		this.impressionCallback = transformer;
		// A separate copy, so flags written to propertyStates never change what expires sees.
		this.params = new HashMap<String, String>(params);
	}

	static void initStaticState() {
		logger = LoggerFactory.getLogger(LoadedAd3.class);
	}
	 
	public void setListener(AdStateListener listener) {
		this.listener = listener;
	}
	
	@Override
	public ObservableStringMap getPropertyStates() {
		 return propertyStates;
	}

	@Override
	public ResultSupplier adView() {
		return adViewRef;
	}

	@Override
	public AdStateListener getListener() {
		return listener;
	}
	
	@Override
	public ListenerEntry getLoadedParams() {
		return new ListenerEntry(loadTime, new ImpressionCallbacks(this));
	}

	@Override
	public boolean expires() {
		// True unless the NOT_EXPIRING_AD key is present, whatever its value.
		return !params.containsKey("NOT_EXPIRING_AD");
	}

}
