/*
 * Carries out one step of AdLoader4's load loop on the loader's executor. It takes the next delay,
 * in seconds, from the shared list and waits until the config is initialized. If ads are enabled
 * it sleeps that delay and calls attemptLoad. A LoadedAd or SkippedAdResult is stored as the
 * loader's current ad, and any other result hands the rest of the list to a fresh task through
 * startLoad. When ads are disabled or the list is empty, a FailedAdResult is stored instead, and
 * each stored result is followed by a notifier task for the listener.
 */
package welrenex;

import com.welrenex.postitial.loader.LoadedAd;
import com.safedk.android.internal.partials.WelreNexThreadBridge;

import java.util.List;

final class LoadLoopRunnable implements Runnable {
    private AdLoader4 loader;
    final AdCacheListener listener;
    /**
     * The same list object is passed on to the next task, so each step uses up one entry.
     */
    private List delays;

    LoadLoopRunnable(final AdLoader4 loader, final List delays, final AdCacheListener listener) {
        this.loader = loader;
        this.delays = delays;
        this.listener = listener;
    }

    @Override
    public final void run() {
        // Example: AdLoader4.load passes [0], so the first step tries at once. If that attempt
        // fails, the next step finds the list empty and stores a FailedAdResult.
        if (this.delays.size() > 0) {
            int delay = (Integer) this.delays.remove(0);
            try {
                    StopWatch stopWatch = new StopWatch();
                    stopWatch.start();
                    while (true) {
                        if (!this.loader.config.isInitialized()) {
                            // Checks the config every 100 ms, with no limit, until it reports
                            // initialized.
                            Thread.sleep(100L);
                        } else {
                            if (this.loader.config.isAdsEnabled()) {
                                if (delay > 0) {
                                    Thread.sleep(delay * 1000);
                                }
                                final AdResult result = this.loader.attemptLoad();
                                AdLoader4.logger.debug("loadAttempt " + result);
                                if (result instanceof LoadedAd || result instanceof SkippedAdResult) {
                                    if (result instanceof LoadedAd) {
                                        final LoadedAd loadedAd = (LoadedAd) result;
                                        final AdConfig2 terminationType = loadedAd.getTerminationType();
                                        if (loadedAd.getRefreshedAd().expires()) {
                                            // getFrequency is multiplied by 1000 before
                                            // scheduling, so 30 becomes 30000; a result of 0
                                            // schedules nothing.
                                            final long n = terminationType.getFrequency() * 1000;
                                            this.loader.scheduleExpiry(n);
                                        }
                                    }
                                    // Written under the loader's lock so the write cannot
                                    // interleave with the loader's synchronized readers or with
                                    // cancel.
                                    synchronized (this.loader) {
                                        this.loader.currentAd = result;
                                    }
                                    WelreNexThreadBridge.executorExecute(this.loader.executor, new LoadedNotifier(this));
                                    return;
                                }
                                // Retry: the next task replaces this one as the loader's
                                // loadFuture and cancels it, so this method must return at once.
                                this.loader.startLoad(this.delays, this.listener);
                                return;
                            } else {
                                // With ads disabled the loop ends here without a retry, and the
                                // callback is told the load failed.
                                this.loader.callback.onLoadFailed();
                                final FailedAdResult failedAdResult = new FailedAdResult();
                                synchronized (this.loader) {
                                    this.loader.currentAd = failedAdResult;
                                }
                                WelreNexThreadBridge.executorExecute(this.loader.executor, new DisabledNotifier(this));
                            }
                            return;
                        }
                    }
            } catch (InterruptedException ex) {
                AdLoader4.logger.error("ERROR:", ex);
                return;
            }
        }
        final FailedAdResult failedAdResult = new FailedAdResult();
        synchronized (this.loader) {
            this.loader.currentAd = failedAdResult;
        }
        WelreNexThreadBridge.executorExecute(this.loader.executor, new ExhaustedNotifier(this));
    }
}
