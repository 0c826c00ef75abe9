/*
 * Stops the handler's session; AdCacheHandler queues it when a non-prefetch loader holds no ad.
 */
package welrenex;

final class NotifyAdNotLoadedTask implements java.lang.Runnable {
    private AdCacheHandler handler;

    NotifyAdNotLoadedTask(AdCacheHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void run() {
        handler.adListener.stop();
    }
}
