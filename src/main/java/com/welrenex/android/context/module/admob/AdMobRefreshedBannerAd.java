package com.welrenex.android.context.module.admob;

import com.google.android.gms.ads.formats.NativeAd;

import java.util.Map;

import welrenex.AdEvent;
import welrenex.AdStateListener;
import welrenex.AdUnit;
import welrenex.Callback;
import welrenex.ResultSupplier;

/**
 * A Google banner or native ad that AdMobAdProvider has loaded: its view, and the start callback
 * that its impression runs (a native ad is bound into its layout then); closing it goes to the
 * dismiss listener. nativeAd is null for a banner.
 */
public class AdMobRefreshedBannerAd extends AdUnit {

	public AdMobRefreshedBannerAd(long loadTime, Callback<Void, AdEvent> start, ResultSupplier adView,
			Map<String, String> params, AdStateListener listener, NativeAd nativeAd) {
		super(loadTime, start, adView, params, listener);
	}
}
