package welrenex;

import java.util.HashMap;
import java.util.Map;

/**
 * An InMobi banner that has loaded: its view, shown where the front places the ad.
 */
public class InterstitialAd2 implements Ad {

	private final long loadTime;
	private final Callback<Void, AdEvent> impressionCallback;
	private final ResultSupplier adView;
	private final Map<String, String> params;
	private final ObservableStringMap propertyStates;
	private final AdStateListener listener;

	public InterstitialAd2(long loadTime, Callback<Void, AdEvent> impressionCallback, ResultSupplier adView,
			Map<String, String> params, AdStateListener listener) {
		this.loadTime = loadTime;
		this.impressionCallback = impressionCallback;
		this.adView = adView;
		this.params = new HashMap<String, String>(params);
		this.propertyStates = new ObservableStringMap(new HashMap<String, String>(params));
		this.listener = listener;
	}

	@Override
	public AdStateListener getListener() {
		return listener;
	}

	@Override
	public ListenerEntry getLoadedParams() {
		return new ListenerEntry(loadTime, new TaskListener() {
			@Override
			public void onItemAdded(AdEvent event) {
			}

			@Override
			public void onItemUpdated(AdEvent event) {
				impressionCallback.apply(event);
			}

			@Override
			public void onItemRemoved(AdEvent event) {
			}
		});
	}

	@Override
	public boolean expires() {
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
}
