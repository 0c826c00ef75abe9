/*
 * Receives AdMob banner callbacks and reports the load outcome through a shared ValueHolder2. A
 * failure stores a BannerLoadFailedResult, and success stores an AdMobRefreshedBannerAd that wraps
 * the AdView, the params map, a start callback and a dismiss listener. Each stored result refers
 * back to this listener.
 */
package welrenex;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.welrenex.android.context.module.admob.AdMobRefreshedBannerAd;

import java.util.Map;

class BannerListener extends AdListener {

	final AdMobAdProvider provider;
	final ValueHolder2 holder;
	final AdView adView;
	final Map params;
	
	BannerListener(AdMobAdProvider ap, ValueHolder2 h, AdView a, Map p){
		params = p;
		adView = a;
		holder = h;
		provider = ap;
	}

	@Override
	public void onAdClosed() {
		super.onAdClosed();
	}

	@Override
	public void onAdFailedToLoad(int er) {
		super.onAdFailedToLoad(er);
		AdMobAdProvider.logger.debug("banner to load " + er);
		// The error code is only logged; the stored failure result carries nothing but this
		// listener.
		holder.setValue(new BannerLoadFailedResult(this));
	}

	@Override
	public void onAdLeftApplication() {
		super.onAdLeftApplication();
	}

	@Override
	public void onAdOpened() {
		super.onAdOpened();
	}
	
	@Override
	public void onAdLoaded() {
		super.onAdLoaded();
		BannerStartTransformer start = new BannerStartTransformer(this);
		// The load time becomes the timestamp; unlike the native content path, no native ad object
		// is passed, so the last argument is null.
		AdMobRefreshedBannerAd result = new AdMobRefreshedBannerAd(System.currentTimeMillis(), start, new AdViewContainer(provider.nativeHelper, adView), params, new BannerDismissListener(this),null);
		holder.setValue(result);
	}
	
}
