/*
 * Turns an ad-cached event into one session callback. onAdCached gets the session's loader and
 * picks a load strategy from the session's ad info. With a prefetch strategy it consumes the
 * loaded result; otherwise it checks whether the loader holds an ad. Each outcome is queued on
 * AdEngine.callbackThreads as a Notify*Task that calls back into adListener, so the session is
 * notified through that executor.
 */
package welrenex;

import com.welrenex.postitial.AdEngine;
import com.welrenex.postitial.loader.LoadedAd;

public final class AdCacheHandler implements AdCacheListener {
    private final AdClient adSink;
    /**
     * Package-private so the Notify*Task classes can reach the session.
     */
    final AdSession adListener;
    private final AdContext2 eventSink;
    private final AdSettings settings;

    public AdCacheHandler(AdContext2 eventSink, AdSettings settings, AdSession adlistener, AdClient adSink) {
        this.adSink = adSink;
        this.adListener = adlistener;
        this.eventSink = eventSink;
        this.settings = settings;
    }

    @Override
    public final void onAdCached() {
        AdEngine.getLogger().debug("ad cached");
        LoadStrategyFactory lsf = new LoadStrategyFactory(eventSink, settings);
        AdLoader4 loader = adListener.getLifecycleListener();

        // A null loader ends the call with no callback; WeakAdListener returns null once its
        // session is collected.
        if (loader != null) {
            AdEngine.getLogger().debug("request " + loader);

            if (lsf.createStrategy(adListener.getAdInfo()) instanceof PrefetchStrategy) {
                AdEngine.getLogger().debug("session detected");

                final AdResult adLoad = loader.consumeAd();

                AdEngine.getLogger().debug("adload: " + adLoad);
                AdEngine.getLogger().debug("adloadclass: " + adLoad.getClass());

                if (adLoad instanceof LoadedAd) {
                    // A loaded ad first queues start, then calls logSuitable and logImpression,
                    // then queues onAdLoaded with the ad. Both tasks go to the same executor,
                    // which decides their run order.
                    AdEngine.callbackThreads.execute(new NotifyAdLoadedTask(this));
                    LoadedAd loadedAd = (LoadedAd) adLoad;
                    adSink.logSuitable(loadedAd.getTerminationType().getTargetIds(), adListener.getAdInfo());
                    adSink.logImpression(loadedAd.getTerminationType(), loadedAd.getAdType(), adListener.getAdInfo(), VersionConstants.getLabel(), VersionConstants.getLevel());
                    AdEngine.callbackThreads.execute(new NotifyLoadedAdTask(this, loadedAd));
                } else if (adLoad instanceof SkippedAdResult) {
                    // A skipped result goes to the session as it is; any other result type stops
                    // the session.
                    AdEngine.callbackThreads.execute(new NotifyLoadResultTask(this, adLoad));
                } else {
                    AdEngine.callbackThreads.execute(new NotifyAdFailedTask(this));
                }

            } else {
                AdEngine.getLogger().debug("session not detected");

                if (loader.hasAd()) {
                    AdEngine.getLogger().debug("session ad is Loaded");

                    AdEngine.callbackThreads.execute(new NotifyAdLoadedSessionTask(this));
                } else {
                    AdEngine.getLogger().debug("session ad is not loaded");

                    AdEngine.callbackThreads.execute(new NotifyAdNotLoadedTask(this));
                }
            }

        }
    }
}
