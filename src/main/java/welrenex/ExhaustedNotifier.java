/*
 * Tells the loop's listener that every retry delay was used up and a FailedAdResult was stored.
 */
package welrenex;

final class ExhaustedNotifier implements Runnable {
    private LoadLoopRunnable loop;

    ExhaustedNotifier(final LoadLoopRunnable loop) {
        this.loop = loop;
    }

    @Override
    public final void run() {
        this.loop.listener.onAdCached();
    }
}
