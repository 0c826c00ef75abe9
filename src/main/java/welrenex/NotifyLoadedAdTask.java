/*
 * Delivers a prefetched LoadedAd to the handler's session through onAdLoaded; AdCacheHandler
 * queues it after calling logImpression.
 */
package welrenex;

import com.welrenex.postitial.loader.LoadedAd;

final class NotifyLoadedAdTask implements Runnable {
    private AdCacheHandler handler;
    private LoadedAd ad;

    NotifyLoadedAdTask(AdCacheHandler handler, LoadedAd ad) {
        this.handler = handler;
        this.ad = ad;
    }

    @Override
    public final void run() {
        handler.adListener.onAdLoaded(ad);
    }
}
