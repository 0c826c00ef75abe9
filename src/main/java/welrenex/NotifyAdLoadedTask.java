/*
 * Starts the handler's session; AdCacheHandler queues it before logging a prefetched LoadedAd.
 */
package welrenex;

final class NotifyAdLoadedTask implements java.lang.Runnable {
    private AdCacheHandler handler;

    NotifyAdLoadedTask(AdCacheHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void run() {
        handler.adListener.start();
    }
}
