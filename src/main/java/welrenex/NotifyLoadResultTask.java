/*
 * Passes a skipped load result to the handler's session through setEventListener; AdCacheHandler
 * queues it on AdEngine.callbackThreads.
 */
package welrenex;

final class NotifyLoadResultTask implements Runnable {
    private AdCacheHandler handler;
    private AdResult result;

    NotifyLoadResultTask(AdCacheHandler handler, AdResult result) {
        this.handler = handler;
        this.result = result;
    }

    @Override
    public final void run() {
        handler.adListener.setEventListener(result);
    }
}
