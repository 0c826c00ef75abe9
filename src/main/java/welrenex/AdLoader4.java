/*
 * Owns one background load loop for a postitial ad and the ad that loop produced. load submits a
 * LoadLoopRunnable through startLoad. That task calls attemptLoad, stores currentAd under this
 * object's lock, may call scheduleExpiry and notifies the listener. Callers read the ad through
 * getAd, hasAd or consumeAd. cancel stops the loop and any expiry task and marks the loader
 * cancelled, after which load throws.
 */
package welrenex;

import com.welrenex.postitial.AdEngine;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import org.slf4j.LoggerFactory;

public class AdLoader4 {
    private volatile Future<?> loadFuture;
    private final AdSettings adSettings;
    private volatile Future<?> expiryFuture;
    private final Map<String, String> userData;
    private final Cache2<AdConfig2, AdProviderFactory> cache;
    final PostitialConfig config;
    static org.slf4j.Logger logger = null;
    /**
     * Set by LoadLoopRunnable: a LoadedAd or SkippedAdResult on success, and a FailedAdResult when
     * ads are disabled or the retries run out. It is null until then.
     */
    volatile AdResult currentAd;
    final ExecutorService executor;
    final AdLoadCallback callback;
    /**
     * Set only by cancel, and only when a load had been started; it is never cleared.
     */
    private volatile boolean cancelled;
    private final AdContext2 appServices;

    static {
        // The logger start-up is measured only when SafeDK reports the SDK enabled. Otherwise it
        // is assigned without measuring.
        Logger.d("WelreNex|SafeDK: Execution> Liqzone/lb;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.WelreNex")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.WelreNex", "Liqzone/lb;-><clinit>()V");
            initLogger();
            instance.stopMeasure("Liqzone/lb;-><clinit>()V");
        } else {
            initLogger();
        }
    }

    public AdLoader4(final AdContext2 appServices, final ExecutorService executorService, final AdLoadCallback adLoadCallback, final PostitialConfig postitialConfig, final AdSettings adSettings, final Cache2<AdConfig2, AdProviderFactory> cache, final Map<String, String> map) {
        super();
        this.userData = map;
        this.config = postitialConfig;
        this.adSettings = adSettings;
        this.appServices = appServices;
        this.executor = executorService;
        this.callback = adLoadCallback;
        this.cache = cache;
    }

    static void initLogger() {
        logger = LoggerFactory.getLogger(AdLoader4.class);
    }

    /**
     * Returns the ad, then cancels without the shutdown task. Once a load has started, later calls
     * return the same ad but hasAd reports false.
     */
    public synchronized AdResult consumeAd() {
        AdLoader4.logger.debug("consume ad load");
        final AdResult currentAd = this.currentAd;
        this.cancel(false);
        return currentAd;
    }

    /**
     * Throws once cancel has marked the loader. While a loop exists, a further call does nothing.
     * The first call starts the loop with a single delay of 0 seconds, so one immediate attempt is
     * made.
     */
    public synchronized void load(final AdCacheListener adCacheListener) {
        if (this.cancelled) {
            throw new IllegalStateException("loader was cancelled");
        }
        Label_0078:
        {
            if (this.loadFuture != null) {
                break Label_0078;
            }
            final List<Integer> list = new ArrayList<>();
            list.add(0);
            this.startLoad(list, adCacheListener);
        }
    }

    /**
     * b chooses whether a ShutdownTask for this loader also runs on AdEngine.shutdownThreads.
     * Before any load, nothing is cancelled and cancelled stays false. Any error while cancelling
     * is logged and not thrown.
     */
    public synchronized void cancel(final boolean b) {
        AdLoader4.logger.debug("cancel called");
        try {
            if (this.loadFuture != null) {
                this.loadFuture.cancel(true);
                if (this.expiryFuture != null) {
                    this.expiryFuture.cancel(true);
                }
                this.cancelled = true;
                new StopWatch().start();
                if (b) {
                    AdEngine.shutdownThreads.execute(new ShutdownTask(this));
                }
            }
        }
        catch (Throwable t) {
            AdLoader4.logger.debug("failed cancel", t);
        }
    }

    public synchronized AdResult getAd() {
        return this.currentAd;
    }

    public synchronized boolean hasAd() {
        // A failed or cancelled loader reports no ad even when currentAd is set. A SkippedAdResult
        // counts as an ad here.
        return this.currentAd != null && !this.cancelled && !(this.currentAd instanceof FailedAdResult);
    }

    /**
     * Builds a fresh AdRequester for each attempt. An AdLoadException, which means no ad types,
     * becomes onLoadFailed plus a FailedAdResult. Unchecked errors from load reach the caller.
     */
    final AdResult attemptLoad() {
        AdLoader4.logger.debug("attempt ad load");
        try {
            return new AdRequester(this.appServices, this.callback, this.config, this.adSettings, this.cache, this.userData).load();
        } catch (AdLoadException ex) {
            this.callback.onLoadFailed();
            AdLoader4.logger.error("couldn't load ad", ex);
            return new FailedAdResult();
        }
    }

    /**
     * Zero or a negative n schedules nothing and keeps any earlier expiry future.
     */
    synchronized void scheduleExpiry(final long n) {
        AdLoader4.logger.debug("expire load");
        if (n > 0L) {
            this.expiryFuture = this.executor.submit(new DelayedCallback(this, n));
        }
    }

    /**
     * The new task is submitted before the old one is cancelled. When LoadLoopRunnable calls this
     * from its own task, previous is that running task, so its thread gets an interrupt. The
     * caller returns right after the call.
     */
    final synchronized void startLoad(final List<Integer> list, final AdCacheListener adCacheListener) {
        final Future<?> previous = this.loadFuture;
        this.loadFuture = this.executor.submit(new LoadLoopRunnable(this, list, adCacheListener));
        if (previous != null) {
            previous.cancel(true);
        }
    }
}
