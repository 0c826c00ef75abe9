package welrenex;

import android.app.Activity;

import java.util.Map;

/**
 * An InMobi interstitial that has loaded. The front shows it by handing an activity to
 * forwardActivity; its view is an empty placeholder.
 */
public class BannerAd extends InterstitialAd2 {

	private final Callback<Void, Activity> activityCallback;

	public BannerAd(long loadTime, Callback<Void, AdEvent> impressionCallback, ResultSupplier adView,
			Map<String, String> params, AdStateListener listener, Callback<Void, Activity> activityCallback,
			InterstitialAdWrapper interstitial) {
		super(loadTime, impressionCallback, adView, params, listener);
		this.activityCallback = activityCallback;
	}

	public void forwardActivity(Activity activity) {
		activityCallback.apply(activity);
	}
}
