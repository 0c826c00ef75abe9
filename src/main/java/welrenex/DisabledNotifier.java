/*
 * Tells the loop's listener, on the loader's executor, that ads were disabled and a FailedAdResult
 * was stored.
 */
package welrenex;

final class DisabledNotifier implements Runnable {
    private LoadLoopRunnable loop;

    DisabledNotifier(final LoadLoopRunnable loop) {
        this.loop = loop;
    }

    @Override
    public final void run() {
        this.loop.listener.onAdCached();
    }
}
