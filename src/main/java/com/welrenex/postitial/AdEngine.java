/*
 * Throttles, loads and presents ads for sessions through one shared engine instance. loadAd drops
 * the request if 20 were accepted in the last 10 seconds, and otherwise hands a LoadInternalTask
 * to a three-thread request pool. doLoadAd builds a client, settings, a module loader and merged
 * user data, attaches a new AdLoader4 to the session, and starts it with a cache listener chosen
 * by the session's ad info. presentIfLoaded consumes the loaded result and queues a callback on a
 * single-thread callback pool that matches the result type. The logger, pools, user data and
 * request timestamps are static, so all sessions share them.
 */
package com.welrenex.postitial;

import com.welrenex.postitial.loader.LoadedAd;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import welrenex.AdClient;
import welrenex.AdClientCache;
import welrenex.AdContext2;
import welrenex.AdCacheHandler;
import welrenex.AdCacheListener;
import welrenex.AdLoader4;
import welrenex.AdResult;
import welrenex.AdSchemaException;
import welrenex.AdSession;
import welrenex.AdSettings;
import welrenex.EngineAdHolder;
import welrenex.ExecutorCallback;
import welrenex.FinishRunnable;
import welrenex.IpAddressUpdater;
import welrenex.LoadInternalTask;
import welrenex.LoggingExecutorService;
import welrenex.ModuleLoader;
import welrenex.SkippedAdResult;
import welrenex.ShowLoadedAdRunnable;
import welrenex.ShowLoadedAdRunnable2;
import welrenex.VersionConstants;
import welrenex.WeakAdListener;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.Executors;

import org.slf4j.LoggerFactory;

public class AdEngine {

    private static org.slf4j.Logger logger;

    private static AdEngine instance;
    /**
     * Each of these pools has one thread, so tasks queued on it run one at a time in the order
     * they were submitted.
     */
    public static LoggingExecutorService shutdownThreads;
    public static LoggingExecutorService callbackThreads;

    private final AdContext2 context;
    private final LoggingExecutorService requestExecutor;
    private final AdClientCache adLoaderFactory;

    // Static state is set up whether or not the SDK is enabled.
    static {
        // Both branches call initStatics exactly once; the enabled branch only wraps that call in
        // start-time measurement.
        Logger.d("ExampleAds|SafeDK: Execution> Lcom/welrenex/postitial/AdEngine;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.WelreNex")) {
            StartTimeStats stats = StartTimeStats.getInstance();
            stats.startMeasure("com.WelreNex", "Lcom/welrenex/postitial/AdEngine;-><clinit>()V");
            initStatics();
            stats.stopMeasure("Lcom/welrenex/postitial/AdEngine;-><clinit>()V");
        } else {
            initStatics();
        }
    }

    /**
     * Runs only from the static initializer, whether or not the SDK is enabled.
     */
    static void initStatics() {
        // loadAd, addUserData and doLoadAd lock on these collections, so they must exist before
        // any of those methods runs.
        logger = LoggerFactory.getLogger(AdEngine.class);
        shutdownThreads = new LoggingExecutorService(Executors.newFixedThreadPool(1));
        callbackThreads = new LoggingExecutorService(Executors.newFixedThreadPool(1));
        globalUserData = new HashMap<String, String>();
        requestTimes = new LinkedList<Long>();
    }

    public static org.slf4j.Logger getLogger() {
        return logger;
    }

    /**
     * Static entry point that lets another class reach the private, synchronized doLoadAd.
     */
    public static void loadInternal(AdEngine engine, AdSession session) {
        engine.doLoadAd(session);
    }

    /**
     * Gets the AdEngine instance.
     */
    public synchronized static AdEngine getInstance(AdContext2 context) {
        // Because the method is static synchronized, concurrent first calls still create only one
        // engine. The context passed on any later call is ignored.
        if (instance == null) {
            instance = new AdEngine(context);
        }
        return instance;
    }

    /**
     * Does nothing unless the session already has a loader attached. When it does, a finish
     * callback is queued before the loader is cancelled.
     */
    public void cancel(AdSession session) {
        AdLoader4 adLoader = session.getLifecycleListener();
        if (adLoader != null) {
            callbackThreads.execute(new FinishRunnable(this, session));
            adLoader.cancel(true);
        }
    }

    public synchronized boolean isAdLoaded(AdSession session) {
        AdLoader4 adLoader = session.getLifecycleListener();
        return adLoader != null && adLoader.hasAd();
    }

    private AdEngine(AdContext2 context) {
        this.context = context;
        // This pool is also handed to AdClientCache here and to each AdSettings in doLoadAd, so
        // the three threads are shared.
        requestExecutor = new LoggingExecutorService(Executors.newFixedThreadPool(3));
        adLoaderFactory = new AdClientCache(context, requestExecutor);
    }

    /**
     * Holds millisecond timestamps with the newest at the head and the oldest at the tail, so
     * pruning only has to look at the tail.
     */
    private static LinkedList<Long> requestTimes;

    public void loadAd(final AdSession session) {

        // Forget requests older than 10 seconds and refuse once 20 remain.
        synchronized (requestTimes) {
            // For example, with 20 entries stamped 0 to 1900 ms, a call at 5000 ms prunes nothing
            // and is refused. A call at 12000 ms drops every entry below 2000 ms and is accepted.
            long thresh = System.currentTimeMillis() - 10000;
            while (requestTimes.size() > 0 && requestTimes.peekLast() < thresh) {
                requestTimes.pollLast();
            }
            if (requestTimes.size() >= 20) {
                session.stop();
                logger.debug("requestStack Too big " + requestTimes.size());
                return;
            }

            requestTimes.addFirst(System.currentTimeMillis());
        }

        logger.debug("request check good");


        // The load runs off the caller's thread. The timestamp is already recorded, even if the
        // load fails later.
        requestExecutor.execute(new LoadInternalTask(this, session));


    }

    private static Map<String, String> globalUserData;

    /**
     * Values persist for every later load. A key set here is overridden by a session parameter
     * with the same key.
     */
    public static void addUserData(String key, String value) {
        synchronized (globalUserData) {
            globalUserData.put(key, value);
        }
    }

    /**
     * Synchronized on the engine, as doLoadAd and isAdLoaded are, so presenting and loading never
     * interleave.
     */
    public synchronized void presentIfLoaded(AdSession session) {
        logger.debug("presenting if loaded");

        AdLoader4 adLoader = session.getLifecycleListener();

        logger.debug("presenting loader " + adLoader);

        if (adLoader != null && adLoader.hasAd()) {
            logger.debug("presenting loader " + adLoader.hasAd());

            try {
                AdClient model = adLoaderFactory.getAdClient(
                        session.getId(),
                        session.getUrl()
                );

                model.resume();

                // The type of the consumed result decides which callback runs: a show callback,
                // the alternate show callback, or a plain finish.
                AdResult adload = adLoader.consumeAd();
                logger.debug("adload: " + adload);
                logger.debug("adloadclass: " + String.valueOf(adload.getClass()));
                if (adload instanceof LoadedAd) {
                    LoadedAd refreshed = (LoadedAd) adload;
                    // Suitability and the impression are logged before the show callback is
                    // queued.
                    model.logSuitable(refreshed.getTerminationType().getTargetIds(), session.getAdInfo());
                    model.logImpression(refreshed.getTerminationType(), refreshed.getAdType(), session.getAdInfo(), VersionConstants.getLabel(), VersionConstants.getLevel());

                    callbackThreads.execute(new ShowLoadedAdRunnable(this, session, refreshed));

                } else if (adload instanceof SkippedAdResult) {
                    callbackThreads.execute(new ShowLoadedAdRunnable2(this, session, adload));
                } else {
                    callbackThreads.execute(new FinishRunnable(this, session));
                }

            } catch (Throwable e) {

                // Failures are logged and the session is finished, since no other callback was
                // queued.
                logger.error("ERROR: " + e.getMessage(), e);
                callbackThreads.execute(new FinishRunnable(this, session));
            }

        }
    }


    /**
     * Builds a fresh loader only when the session has no loader or its loader holds no ad.
     * Otherwise it may present the ad it already has.
     */
    private synchronized void doLoadAd(final AdSession session) {
        logger.debug("calling loadAD");
        final AdLoader4 adLoader = session.getLifecycleListener();

        if (adLoader == null || !adLoader.hasAd()) {

            // Each call creates a new 30-thread pool, which is shared by the listener, the module
            // loader and the loader built below.
            LoggingExecutorService listenerPool = new LoggingExecutorService(Executors.newFixedThreadPool(30));
            WeakAdListener weakListener = new WeakAdListener(session, listenerPool);
            try {

                IpAddressUpdater.startPeriodicRefresh();
                AdClient adClient = adLoaderFactory.getAdClient(weakListener.getId(), weakListener.getUrl());

                adClient.resume();

                logger.debug("RESUMING");
                AdSettings adSettings = new AdSettings(adClient.getConfig(), adClient.getStorage(), requestExecutor);
                ModuleLoader moduler = new ModuleLoader(context, adClient, listenerPool);

                // Global user data first, then the session's own values on top.
                Map<String, String> someData;
                synchronized (globalUserData) {
                    // The global map is copied under its lock, then session parameters are laid
                    // over the copy. For example, global {a=1,b=2} with session {b=3} gives
                    // {a=1,b=3}.
                    someData = new HashMap<String, String>(globalUserData);
                }
                Map<String, String> userproped = weakListener.getParams();
                logger.debug("userData = " + userproped);
                logger.debug("userData.entrySet() = " + userproped.entrySet());
                for (Map.Entry<String, String> e : userproped.entrySet()) {
                    someData.put(e.getKey(), e.getValue());
                }

                logger.debug("userData globalUserData = " + someData);

                AdLoader4 aLoader = new AdLoader4(context, listenerPool, new ExecutorCallback(this, adClient, weakListener), adClient.getConfig(), adSettings, moduler, someData);


                AdCacheListener cacheListener = null;
                // PRE_CACHE sessions get an AdCacheHandler; every other ad info gets an
                // EngineAdHolder bound to this engine.
                switch (weakListener.getAdInfo()) {
                    case PRE_CACHE: {


                        cacheListener = new AdCacheHandler(
                                context,
                                adSettings, weakListener, adClient
                        );
                        break;
                    }
                    default:
                        cacheListener = new EngineAdHolder(this, weakListener);
                }

                // The loader is attached before load starts, so cancel and isAdLoaded can find it
                // while loading is in progress.
                weakListener.setLifecycleListener(aLoader);
                aLoader.load(cacheListener);

                adClient.logRequested(weakListener.getAdInfo());

            } catch (AdSchemaException e) {
                // Only schema errors are caught here; any other exception propagates to the
                // caller.
                logger.error("ERROR", e);
            }

        } else {
            // RE_FILL has no break, so it falls through into PRE_CACHE; both therefore present,
            // and other values do nothing.
            switch (session.getAdInfo()) {
                case RE_FILL: {

                }
                case PRE_CACHE: {
                    presentIfLoaded(session);
                }
            }
        }
    }

}
