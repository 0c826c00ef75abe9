/*
 * Tells the loop's listener that a LoadedAd or SkippedAdResult was stored as the loader's ad.
 */
package welrenex;

final class LoadedNotifier implements Runnable {
    private LoadLoopRunnable loop;

    LoadedNotifier(final LoadLoopRunnable loop) {
        this.loop = loop;
    }

    @Override
    public final void run() {
        this.loop.listener.onAdCached();
    }
}
