/*
 * Handles a loaded Google native app-install ad for AdMobAdProvider and publishes one result per
 * load into the shared ValueHolder2. When SKIP_VIDEO is "true" and the ad has video, the ad is
 * destroyed and a blank result is published. Otherwise the ad is placed in a full-size
 * RelativeLayout and wrapped in an AdMobRefreshedBannerAd, together with transformer, container
 * and dismiss helpers built around this listener. The three static wrappers route each Google call
 * through SafeDK timing.
 */
package welrenex;

import android.widget.RelativeLayout;

import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.NativeAdView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.welrenex.android.context.module.admob.AdMobRefreshedBannerAd;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.Map;

class NativeInstallListener implements NativeAppInstallAd.OnAppInstallAdLoadedListener {
	
	final AdMobAdProvider	provider;
	final Map<String, String>				params;
	final ValueHolder2				holder;
	final boolean					refreshed;
	
	NativeInstallListener(final AdMobAdProvider _provider, final Map<String, String> _params,
			final ValueHolder2 _holder, final boolean _flag) {
		super();
		provider = _provider;
		params = _params;
		holder = _holder;
		refreshed = _flag;
	}

	/**
	 * Set first on each load callback, so helpers that receive this listener can reach the current
	 * ad.
	 */
	NativeAppInstallAd installAd;
	NativeAdView installAdView;
	
	@Override
	public void onAppInstallAdLoaded(final NativeAppInstallAd _installAd) {
		installAd = _installAd;
		
		// A missing key gives false, because equalsIgnoreCase(null) is false, so video is kept
		// unless the value is "true" in any letter case.
		if ("true".equalsIgnoreCase(params.get("SKIP_VIDEO"))) {
			// With Google ads disabled, the controller comes back null and hasVideoContent returns
			// false before touching it, so this branch is skipped.
			if (safedkHasVideoContent(safedkGetVideoController(installAd))) {
				safedkDestroy(_installAd);
				holder.setValue(new NativeAppInstallBlankResult(this));
				return;
			}
		}
		
		final RelativeLayout _adView = new RelativeLayout(provider.context);
		// -1 is MATCH_PARENT, so the container fills its parent in both directions.
		_adView.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
		
		final NativeAppInstallStartTransformer tmplistnr = new NativeAppInstallStartTransformer(this, _installAd, _adView);
		
		// Wall-clock milliseconds at load time, passed as the ad's first argument.
		final long tmpLoadTime = System.currentTimeMillis();
		
		final AdMobRefreshedBannerAd tmp = new AdMobRefreshedBannerAd(
				tmpLoadTime, tmplistnr, new AdViewContainer(provider.nativeHelper, _adView),
				this.params, new NativeAppInstallDismissListener(this, _adView), _installAd);
		
		holder.setValue(tmp);
	}

	// SafeDK-instrumented wrappers around Google Mobile Ads calls; they skip the call when the SDK is disabled.
	public static void safedkDestroy(NativeAppInstallAd ad) {
		Logger.d("GoogleMobileAdsAdMob|SafeDK: Call> Lcom/google/android/gms/ads/formats/NativeAppInstallAd;->destroy()V");
		if (!DexBridge.isSDKEnabled("com.google.ads")) {
			return;
		}
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.google.ads", "Lcom/google/android/gms/ads/formats/NativeAppInstallAd;->destroy()V");
		ad.destroy();
		instance.stopMeasure("Lcom/google/android/gms/ads/formats/NativeAppInstallAd;->destroy()V");
	}

	public static VideoController safedkGetVideoController(NativeAppInstallAd ad) {
		Logger.d("GoogleMobileAdsAdMob|SafeDK: Call> Lcom/google/android/gms/ads/formats/NativeAppInstallAd;->getVideoController()Lcom/google/android/gms/ads/VideoController;");
		if (!DexBridge.isSDKEnabled("com.google.ads")) {
			// Returning null instead of a controller is what makes safedkHasVideoContent answer
			// false without a call when the SDK is off.
			return null;
		}
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.google.ads",
				"Lcom/google/android/gms/ads/formats/NativeAppInstallAd;->getVideoController()Lcom/google/android/gms/ads/VideoController;");
		VideoController videoController = ad.getVideoController();
		instance.stopMeasure("Lcom/google/android/gms/ads/formats/NativeAppInstallAd;->getVideoController()Lcom/google/android/gms/ads/VideoController;");
		return videoController;
	}

	public static boolean safedkHasVideoContent(VideoController controller) {
		Logger.d("GoogleMobileAdsAdMob|SafeDK: Call> Lcom/google/android/gms/ads/VideoController;->hasVideoContent()Z");
		if (!DexBridge.isSDKEnabled("com.google.ads")) {
			return false;
		}
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.google.ads", "Lcom/google/android/gms/ads/VideoController;->hasVideoContent()Z");
		boolean hasVideoContent = controller.hasVideoContent();
		instance.stopMeasure("Lcom/google/android/gms/ads/VideoController;->hasVideoContent()Z");
		return hasVideoContent;
	}

}
