/*
 * Starts the handler's session; AdCacheHandler queues it when a non-prefetch loader already has an
 * ad.
 */
package welrenex;

final class NotifyAdLoadedSessionTask implements java.lang.Runnable {
    private AdCacheHandler handler;

    NotifyAdLoadedSessionTask(AdCacheHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void run() {
        handler.adListener.start();
    }
}
