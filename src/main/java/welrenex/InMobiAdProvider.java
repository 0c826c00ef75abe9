/*
 * Serves ads from the InMobi SDK under the AdProvider interface, reading settings from a
 * semicolon-separated key=value string in the config name. loadAd parses that string, needs both
 * INMOBI_ACCOUNT_ID and INMOBI_PLACEMENT_ID and an Activity set beforehand through setActivity,
 * and initializes the SDK once per process before its first request. Interstitial requests either
 * go through an InterstitialAdManager that is polled until loaded, or are served as fixed-size
 * banners, depending on two flags. loadStaticBanner and requestAd2 start the SDK work on another
 * thread and block the caller on a value holder until a listener fills it or a timeout passes.
 * Every failure path, including any Throwable, yields a BlankAdResult instead of throwing.
 */
package welrenex;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.widget.FrameLayout;

import com.inmobi.ads.InMobiAdRequest;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.sdk.InMobiSdk;
import com.safedk.android.internal.partials.WelreNexLocationBridge;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Instances share static state (the initialized flag and the current Activity), so several
 * providers in one process initialize the SDK only once and all use the last Activity set.
 */
public class InMobiAdProvider implements AdProvider {

    private static final Logger log = LoggerFactory.getLogger(InMobiAdProvider.class);
    /**
     * Read and written only while holding lock; it is set before initialization work is queued, so
     * a failed or skipped initialization is never retried.
     */
    private static boolean initialized = false;
    /**
     * Its future supplies the config whose name holds the parameter string; loadAd blocks on it at
     * every call.
     */
    private final ResultSupplier2 configSource;
    /**
     * Both ids are refreshed from the config on each loadAd call and read later by the request
     * runnables, so the latest call's values win.
     */
    private String accountId = null;
    private String placementId = null;
    private final AdContext2 taskRunner;
    private final Context context;
    /**
     * Guards both the activity field and the one-time initialization, so setActivity waits while a
     * first loadAd is sleeping after init.
     */
    private final static Object lock = new Object();
    /**
     * Must be set before loadAd; a null activity makes every load path return a blank result.
     */
    private static Activity activity;

    public InMobiAdProvider(Context context, AdContext2 taskRunner, ResultSupplier2 configSource) {
        this.configSource = configSource;
        this.context = context;
        this.taskRunner = taskRunner;
    }

    /**
     * Locks on both the class monitor and lock, but readers only use lock, so lock is what orders
     * this write with loads.
     */
    public static synchronized void setActivity(Activity myactivity) {
        synchronized (lock) {
            activity = myactivity;
        }
    }

    /**
     * Segments without '=' are ignored, and a later duplicate key replaces an earlier one. "A=b=c"
     * keeps only "b". "A=" gives A an empty value.
     */
    private static Map<String, String> parseParams(String name) {
        log.info("parsing params " + name);
        Map<String, String> samVals = new HashMap<String, String>();
        // For "A=1;B=2;C" the loop yields {A=1, B=2}, and "C" is dropped because it has no '='.
        for (String ddl : name.split(";")) {
            if (ddl.contains("=")) {
                // The -1 limit keeps a trailing empty field, so "A=" splits into two parts and
                // kv[1] exists as an empty string.
                String[] kv = ddl.split("=", -1);
                String key = kv[0];
                String value = kv[1];
                samVals.put(key, value);

                log.debug("key = " + key);
                log.debug("value = " + value);

            }
        }
        return samVals;
    }

    /**
     * Created lazily on the first plain interstitial load and reused afterwards; public, so
     * outside code can read or replace it between calls.
     */
    public InterstitialAdManager manager;

    @Override
    public AdInstance loadAd(AdFormat2 type, final Map<String, String> params) {
        try {

            // Blocks the calling thread until the config future completes; an exception from it is
            // caught by the outer handler and gives a blank result.
            AdConfig2 conf = configSource.getResultFuture().get();

            final Map<String, String> samVals = parseParams(conf.getName());

            accountId = samVals.get("INMOBI_ACCOUNT_ID");
            placementId = samVals.get("INMOBI_PLACEMENT_ID");
            // Both ids are required for every format, so a config lacking either one never reaches
            // SDK initialization.
            if (accountId == null || placementId == null) {
                log.debug("no ZONE_ID or APP_ID " + accountId + " " + placementId);
                return new BlankAdResult() {
                };
            }

            // parseBoolean accepts only "true" in any case; any other text, such as "yes" or "1",
            // leaves the flag false.
            boolean b = false;
            String bannerModeString = samVals.get("BANNER_MODE");
            if (bannerModeString != null) {
                b = Boolean.parseBoolean(bannerModeString);
            }

            boolean b2 = false;
            String b2String = samVals.get("BANNER_MODE_TWO");
            if (b2String != null) {
                b2 = Boolean.parseBoolean(b2String);
            }

            // Copied under the lock so the rest of the call and the init runnable use one
            // consistent Activity even if setActivity runs meanwhile.
            final Activity currentActivity;
            synchronized (lock) {
                currentActivity = activity;
            }
            if (currentActivity == null) {
                log.debug("activity null 1");
                return new BlankAdResult() {
                };
            }

            synchronized (lock) {
                if (!initialized) {
                    initialized = true;


                    // Initialization runs on the task executor, not this thread, so the sleep
                    // below gives it time to finish before the first request.
                    taskRunner.getExecutor().execute(new Runnable() {
                        @SuppressWarnings("deprecation")
                        @Override
                        public void run() {
                            InMobiSdk.init(currentActivity, accountId);
                            // Only the key's presence matters; its value is never read, so
                            // "ENABLE_INMOBI_LOGGING=false" still turns on debug logging.
                            if (samVals.containsKey("ENABLE_INMOBI_LOGGING")) {
                                InMobiSdk.setLogLevel(InMobiSdk.LogLevel.DEBUG);
                                com.inmobi.commons.core.utilities.Logger.a(com.inmobi.commons.core.utilities.Logger.InternalLogLevel.INTERNAL);
                            }


                            try {
                                LocationManager service = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                                // Location is passed to the SDK only when fine or coarse
                                // permission is granted, and it is the last known fix of the "gps"
                                // provider; any error here is logged and initialization continues.
                                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                                    InMobiSdk.setLocation(WelreNexLocationBridge.locationManagerGetLastKnownLocation(service,"gps"));
                                }
                            } catch (Throwable t) {
                                log.error("ERROR from getLocation(): ", t);
                            }


                            // Matching is case-insensitive and only "m" or "f" set a gender; any
                            // other value leaves it unset.
                            if (samVals.containsKey("USER_DATA_GENDER")) {
                                if (samVals.get("USER_DATA_GENDER").equalsIgnoreCase("m")) {
                                    InMobiSdk.setGender(InMobiSdk.Gender.MALE);
                                } else if (samVals.get("USER_DATA_GENDER").equalsIgnoreCase("f")) {
                                    InMobiSdk.setGender(InMobiSdk.Gender.FEMALE);
                                }
                            }
                        }
                    });


                    // Defaults to 500 ms; for INMOBI_SLEEP_TIME=2000 the first call waits 2 s here
                    // while still holding lock, and a non-numeric value other than "skip" throws
                    // and yields a blank result.
                    long timeToSleep = 500L;
                    if (samVals.containsKey("INMOBI_SLEEP_TIME")) {
                        final String sleep = samVals.get("INMOBI_SLEEP_TIME");
                        // "skip" returns no ad on this first call only, since initialized is
                        // already true and later calls bypass this block.
                        if (sleep.equalsIgnoreCase("skip")) {
                            return new BlankAdResult() {
                            };
                        } else {
                            timeToSleep = Long.parseLong(sleep);
                        }
                    }
                    Thread.sleep(timeToSleep);
                }
            }
            log.debug("ZONE_ID APP_ID " + accountId + " " + placementId);


            // BANNER_MODE takes precedence over BANNER_MODE_TWO; with neither set, interstitials
            // go through the polled InterstitialAdManager.
            switch (type) {
                case FULLSCREEN:
                case INTERSTITIAL:


                    if (b) {
                        // The result of this 320x480 request is not used; the caller gets the
                        // 320x50 static banner loaded next.
                        requestAd2(320, 480, samVals);
                        return loadStaticBanner(320, 50, samVals);
                    } else if (b2) {
                        loadStaticBanner(320, 480, samVals);
                        return loadStaticBanner(320, 50, samVals);
                    } else {


                        if (manager == null) {
                            manager = new InterstitialAdManager(context, accountId, placementId);
                        }
                        // destroy before load discards any previous ad on the reused manager, so
                        // each call starts a fresh load.
                        manager.destroy();
                        manager.load();
                        manager.setActivity(currentActivity);

                        StopWatch stopWatch = new StopWatch();

                        stopWatch.start();

                        // Poll the manager until it has loaded, failed or the timeout has passed
                        while (true) {

                            // A reported failure ends the wait at once instead of waiting out the
                            // timeout.
                            if (manager != null && manager.hasLoadFailed()) {
                                return new BlankAdResult() {
                                };
                            }

                            if (manager != null && manager.isLoaded()) {


                                // The returned ad carries an empty FrameLayout; the actual display
                                // happens through the manager in the show callback below.
                                final FrameLayout layout = new FrameLayout(context);
                                final Callback<Void, AdEvent> start = new Callback<Void, AdEvent>() {
                                    @Override
                                    public Void apply(AdEvent adEvent) {
                                        log.debug("starting " + adEvent);
                                        return null;
                                    }
                                };

                                final AdViewContainer adViewContainer = new AdViewContainer(taskRunner, layout);

                                // Copied so later changes to samVals cannot affect the parameters
                                // stored with the returned ad.
                                final Map<String, String> map = new HashMap<>(samVals);
                                return new BannerAd(System.currentTimeMillis(), start, adViewContainer, map, new AdStateListener() {
                                    @Override
                                    public void onShown() {

                                    }

                                    @Override
                                    public void onClosed() {
                                    }
                                }, new Callback<Void, Activity>() {
                                    @Override
                                    public Void apply(Activity currentActivity) {
                                        log.debug("Showing ad " + manager);
                                        if (manager != null && manager.isLoaded()) {
                                            log.debug("Showing ad2 " + manager);
                                            manager.show(currentActivity);
                                        }
                                        return null;
                                    }
                                }, manager.getAdInstance());
                            }


                            try {
                                // Polls every 100 ms; with the default 3500 ms timeout that is
                                // about 35 checks before giving up.
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                // The interrupt flag is restored so code higher up the call stack
                                // can still see it.
                                Thread.currentThread().interrupt();
                                return new BlankAdResult() {
                                };
                            }

                            // LOAD_TIMEOUT_MS is parsed on every poll; a value such as "1000"
                            // gives up once the stopwatch passes 1000 ms, and a non-numeric value
                            // throws into the outer handler.
                            long timeout = 3500;

                            if (samVals.containsKey("LOAD_TIMEOUT_MS")) {
                                timeout = Long.parseLong(samVals.get("LOAD_TIMEOUT_MS"));
                            }

                            if (stopWatch.getTime() > timeout) {
                                return new BlankAdResult() {
                                };
                            }
                        }


                    }
                case BANNER:

                case INLINE_BANNER:

                    // Banner formats, and both flag-driven interstitial modes, end up as a 320x50
                    // static banner.
                    return loadStaticBanner(320, 50, samVals);
            }
        } catch (Throwable t) {
            // Catching Throwable means config, parsing, SDK and interruption errors all fall
            // through to the blank result below.
            log.error("ERROR:", t);
        }

        // Reached after any caught error; the switch itself always returns when it matches a
        // format.
        return new BlankAdResult() {
        };
    }


    /**
     * Uses the SDK's request-only API on the executor thread and blocks the caller until the
     * listener responds or the timeout passes; like loadStaticBanner, it returns a blank result
     * when no Activity is set.
     */
    private AdInstance requestAd2(final int w, final int h, final Map<String, String> params) {


        // setValue notifies all waiters under the holder's monitor, the same monitor the wait loop
        // below holds, so the caller wakes as soon as a result arrives.
        final ValueHolder2<AdInstance> holder = new ValueHolder2<AdInstance>() {
            @Override
            public synchronized void setValue(AdInstance responseInfo) {
                try {
                    super.setValue(responseInfo);
                } finally {
                    notifyAll();
                }
            }
        };

        final ValueHolder2<Disposable> future = new ValueHolder2<Disposable>();
        ValueHolder2<Boolean> interrupted = new ValueHolder2<Boolean>();
        interrupted.setValue(false);
        final Activity requestActivity;
        synchronized (lock) {
            requestActivity = activity;
        }
        if (requestActivity == null) {
            log.info("activity null returning no ad");
            return new BlankAdResult() {
            };
        }


        taskRunner.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                log.debug("doing request");
                // placementId must be numeric text; a parse failure throws on the executor thread,
                // the holder stays empty, and the caller waits out the timeout.
                InMobiAdRequest request = new InMobiAdRequest.Builder(Long.parseLong(placementId))
                        .setSlotSize(w, h)
                        .build();
                InMobiBanner.BannerAdRequestListener listener =
                        new InMobiBanner.BannerAdRequestListener() {
                            @Override
                            public void onAdRequestCompleted(InMobiAdRequestStatus requestStatus, InMobiBanner infoObj) {
                                log.debug("request completeed");
                                // Only a NO_ERROR status with a non-null banner becomes an AdUnit;
                                // anything else stores a blank result, so the waiter always
                                // receives a value when the listener runs.
                                if (requestStatus.getStatusCode() == InMobiAdRequestStatus.StatusCode.NO_ERROR && infoObj != null) {
                                    log.debug("created not null");
                                    final Callback<Void, AdEvent> start = new Callback<Void, AdEvent>() {
                                        @Override
                                        public Void apply(AdEvent adEvent) {
                                            log.debug("onStart");
                                            return null;
                                        }
                                    };

                                    AdViewContainer adViewContainer = new AdViewContainer(taskRunner, infoObj);
                                    final long creationTimeMillis = System.currentTimeMillis();
                                    AdUnit result = new AdUnit(creationTimeMillis, start, adViewContainer, params, new AdStateListener() {
                                        @Override
                                        public void onShown() {

                                        }

                                        @Override
                                        public void onClosed() {
                                        }
                                    });
                                    holder.setValue(result);
                                } else {
                                    log.info("ad null returning no ad");
                                    holder.setValue(new BlankAdResult() {
                                    });
                                }
                            }
                        };

                // Called with the Activity captured before the runnable was queued, not with
                // whatever is current when it runs.
                InMobiBanner.requestAd(requestActivity, request, listener);
            }
        });





        // Same 3500 ms default and LOAD_TIMEOUT_MS override as the interstitial poll, but applied
        // to the whole wait for the listener.
        long timeout = 3500;

        if (params.containsKey("LOAD_TIMEOUT_MS")) {
            timeout = Long.parseLong(params.get("LOAD_TIMEOUT_MS"));
        }

        StopWatch sw = new StopWatch();
        sw.start();

        // Wait until the listener delivers a result or the timeout passes
        boolean interuptedThenPassedOn = false;
        synchronized (holder) {
            while (holder.get() == null) {
                try {
                    // Waits at most 20 ms per pass, so the timeout is checked at least that often
                    // even if no notification arrives.
                    holder.wait(20);
                    if (timeout < sw.getTime()) {
                        log.info("TIMEOUT EXPIRED");
                        // A timeout is handled through the same path as a real interrupt, so both
                        // end in a blank result.
                        throw new InterruptedException();
                    }
                } catch (InterruptedException e) {
                    interuptedThenPassedOn = true;
                    interrupted.setValue(true);
                    Disposable disposable = future.get();
                    if (disposable != null) {
                        disposable.dispose();
                    }
                    log.error("Interrupted during refresh");
                    break;
                }
            }
        }


        // On timeout a listener may still store a result later, but it is ignored because this
        // call has already returned.
        if (interuptedThenPassedOn) {
            return new BlankAdResult() {
            };
        }


        AdInstance current = holder.get();

        log.debug("returning ad unit " + current);
        return holder.get();

    }


    /**
     * Builds and loads the banner on the main looper, since the view must be created there, while
     * the calling thread waits on the holder, so this must not be called from the main thread or
     * the wait always times out.
     */
    private AdInstance loadStaticBanner(final int w, final int h, final Map<String, String> params) {
        log.info("static banner type");
        final ValueHolder2<AdInstance> holder = new ValueHolder2<AdInstance>() {
            @Override
            public synchronized void setValue(AdInstance responseInfo) {
                try {
                    super.setValue(responseInfo);
                } finally {
                    notifyAll();
                }
            }
        };

        final ValueHolder2<Disposable> future = new ValueHolder2<Disposable>();
        ValueHolder2<Boolean> interrupted = new ValueHolder2<Boolean>();
        interrupted.setValue(false);
        final Activity bannerActivity;
        synchronized (lock) {
            bannerActivity = activity;
        }
        if (bannerActivity == null) {
            log.info("activity null returning no ad");
            return new BlankAdResult() {
            };
        }

        new MainThreadHandler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {

                final InMobiBanner bannerAd = new InMobiBanner(bannerActivity, Long.parseLong(placementId));
                final Map<String, String> headerExtras = new HashMap<>();
                // Attached as request extras on every banner, together with the label returned by
                // VersionConstants.getLabel().
                headerExtras.put("tp", "c_sampleco");
                headerExtras.put("tp-ver", String.valueOf(VersionConstants.getLabel()));
                bannerAd.setExtras(headerExtras);
                bannerAd.setListener(new InMobiBanner.BannerAdListener() {
                    @Override
                    public void onAdLoadSucceeded(InMobiBanner infoObj) {
                        log.info("loaded success");
                        if (infoObj != null) {
                            log.debug("created not null");
                            final Callback<Void, AdEvent> start = new Callback<Void, AdEvent>() {
                                @Override
                                public Void apply(AdEvent adEvent) {
                                    log.debug("onStart");
                                    return null;
                                }
                            };

                            AdViewContainer adViewContainer = new AdViewContainer(taskRunner, bannerAd);
                            final long creationTimeMillis = System.currentTimeMillis();
                            AdUnit result = new AdUnit(creationTimeMillis, start, adViewContainer, params, new AdStateListener() {
                                @Override
                                public void onShown() {

                                }

                                @Override
                                public void onClosed() {
                                }
                            });
                            holder.setValue(result);
                        } else {
                            log.info("ad null returning no ad");
                            holder.setValue(new BlankAdResult() {
                            });
                        }
                    }

                    @Override
                    public void onAdLoadFailed(InMobiBanner inMobiBanner, final InMobiAdRequestStatus inMobiAdRequestStatus) {
                        // A failed load stores a blank result instead of leaving the holder empty,
                        // so the caller returns right away rather than waiting out the timeout.
                        log.info("onAdLoadFailed " + inMobiAdRequestStatus.getMessage());
                        holder.setValue(new BlankAdResult() {
                        });
                    }

                    @Override
                    public void onAdDisplayed(InMobiBanner inMobiBanner) {
                        log.info("onAdDisplayed ");
                    }

                    @Override
                    public void onAdDismissed(InMobiBanner inMobiBanner) {
                        log.info("onAdDisplayed ");
                    }

                    @Override
                    public void onAdInteraction(InMobiBanner inMobiBanner, Map<Object, Object> map) {
                        log.info("onAdDisplayed ");
                    }

                    @Override
                    public void onUserLeftApplication(InMobiBanner inMobiBanner) {
                        log.info("onAdDisplayed ");
                    }

                    @Override
                    public void onAdRewardActionCompleted(InMobiBanner inMobiBanner, Map<Object, Object> map) {
                        log.info("onAdDisplayed ");
                    }
                });
                // Auto-refresh is off, so each banner loads once and a new ad needs a new call.
                bannerAd.setEnableAutoRefresh(false);
                bannerAd.setBannerSize(w, h);
                bannerAd.load();
            }

        });

        // Default of 3500 ms unless LOAD_TIMEOUT_MS gives another number of milliseconds.
        long timeout = 3500;

        if (params.containsKey("LOAD_TIMEOUT_MS")) {
            timeout = Long.parseLong(params.get("LOAD_TIMEOUT_MS"));
        }

        StopWatch sw = new StopWatch();
        sw.start();

        // Wait until the listener delivers a result or the timeout passes
        boolean interuptedThenPassedOn = false;
        // Locking the holder before checking it means a result set between the check and the wait
        // cannot be missed, since setValue needs the same monitor.
        synchronized (holder) {
            while (holder.get() == null) {
                try {
                    holder.wait(20);
                    if (timeout < sw.getTime()) {
                        log.info("TIMEOUT EXPIRED");
                        throw new InterruptedException();
                    }
                } catch (InterruptedException e) {
                    interuptedThenPassedOn = true;
                    interrupted.setValue(true);
                    Disposable disposable = future.get();
                    if (disposable != null) {
                        disposable.dispose();
                    }
                    log.error("Interrupted during refresh");
                    break;
                }
            }
        }


        // Returns a blank result when the wait ended by timeout or interruption, even if a banner
        // is still loading on the main thread.
        if (interuptedThenPassedOn) {
            return new BlankAdResult() {
            };
        }


        AdInstance current = holder.get();

        log.debug("returning ad unit " + current);
        return holder.get();

    }

}
