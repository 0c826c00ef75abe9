/*
 * Stops the handler's session; AdCacheHandler queues it when a prefetch result is neither loaded
 * nor skipped.
 */
package welrenex;

final class NotifyAdFailedTask implements java.lang.Runnable {
    private AdCacheHandler handler;

    NotifyAdFailedTask(AdCacheHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void run() {
        handler.adListener.stop();
    }
}
