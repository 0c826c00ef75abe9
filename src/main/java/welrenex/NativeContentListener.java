/*
 * Receives a loaded native content ad and reports it through a shared ValueHolder2 as an
 * AdMobRefreshedBannerAd. That result wraps an empty layout, the params map, a start callback that
 * fills the layout later, and a dismiss listener that tears it down. The ad and its view are
 * stored on this listener so that the add and dismiss runnables can reach them.
 */
package welrenex;

import android.widget.RelativeLayout;

import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.welrenex.android.context.module.admob.AdMobRefreshedBannerAd;

import java.util.Map;

class NativeContentListener implements NativeContentAd.OnContentAdLoadedListener {

	/**
	 * Set when the load callback fires; the dismiss runnable destroys it if it is non-null.
	 */
	NativeContentAd contentAd;
	/**
	 * Filled in by NativeContentAddRunnable on the main thread; it stays null until that runs.
	 */
	NativeContentAdView contentAdView;
	
	final AdMobAdProvider provider;
	/**
	 * When true, the start callback skips adding the ad view to the layout.
	 */
	final boolean refreshed;
	final Map params;
	final ValueHolder2 holder;

	NativeContentListener(AdMobAdProvider admb, boolean r, Map p, ValueHolder2 h){
		provider = admb;
		refreshed = r;
		params = p;
		holder = h;
	}

	@Override
    public void onContentAdLoaded(NativeContentAd nativeContentAd) {
		this.contentAd = nativeContentAd;
		
        AdMobAdProvider.logger.debug("Content ad received");
		
		// The container starts empty and fills its parent; the ad view is added only later, when
		// the start callback runs.
		final RelativeLayout layout = new RelativeLayout(provider.context);
		layout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		
		
		NativeContentStartTransformer start = new NativeContentStartTransformer(this, contentAd, layout);
		// Unlike the banner path, the native ad itself is passed as the last argument.
		AdMobRefreshedBannerAd result = new AdMobRefreshedBannerAd(System.currentTimeMillis(), start, new AdViewContainer(provider.nativeHelper, layout), params, new NativeContentDismissListener(this, layout), nativeContentAd);
		holder.setValue(result);
    }
	
}
