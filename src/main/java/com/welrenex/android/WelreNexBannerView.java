/*
 * Shows banner ads inside a RelativeLayout and can expand the current ad to fill the screen.
 * loadAd records the placement and refresh settings, cancels earlier sessions, and has fillQueue
 * start AdSession loads through AdEngine; each session stays in the shared queue list until it is
 * shown, fails or is cancelled. When a load completes, the session calls checkRefresh, which uses
 * lastShownTime and refreshSeconds to decide whether showAd presents the first loaded session now,
 * then schedules another check on the scheduler executor. onAdLoaded puts the ad's view into the
 * banner, watches the ad's property map for expand and refresh settings, and forwards events to
 * the listener. A touch release or a property change can move that view into a full-screen
 * container in the activity given to onAttached; backPressed and onDetached take it down again.
 */
package com.welrenex.android;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import com.welrenex.postitial.AdEngine;
import com.welrenex.postitial.loader.LoadedAd;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.internal.partials.WelreNexThreadBridge;
import com.safedk.android.utils.Logger;

import welrenex.Ad;
import welrenex.AdContext;
import welrenex.AdEvent;
import welrenex.AdEventsForwarder;
import welrenex.AdLoader4;
import welrenex.AdProvider2;
import welrenex.AdResult;
import welrenex.AdSession;
import welrenex.ExecutorProxyFactory;
import welrenex.LoggingExecutorService;
import welrenex.MapChangeListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.slf4j.LoggerFactory;

/**
 * Almost every method first asks DexBridge whether the SDK is enabled. If it is not, the method
 * does nothing or falls back to plain RelativeLayout behaviour.
 */
public class WelreNexBannerView extends RelativeLayout {

    /**
     * View of the most recently loaded ad. onAdLoaded sets it, and updateAdAttachment moves it
     * into the full-screen container.
     */
    private View adView;
    /**
     * Set by onAttached and cleared by onDetached. updateAdAttachment expands only while it is
     * non-null, because the container is added to this activity's content.
     */
    private Activity activity;
    /**
     * Set when the ad's CLICK_TO_EXPAND property becomes "true". Together with a touch release, it
     * permits expansion. loadAd and onDetached clear it.
     */
    private Ad currentAd;

    /**
     * Full-screen black layout. It is created the first time an ad expands and reused after that;
     * detachAdView empties it and hides it rather than removing it.
     */
    private ViewGroup adContainer;

    public static final String ENVIRONMENT = "";
    /**
     * Built by the constructors only when the SDK is enabled. It is handed to AdEngine.getInstance
     * and supplies the main-thread executor.
     */
    private AdContext adEngine;

    /**
     * Refresh time from the latest loadAd call. backPressed passes it again to repeat the same
     * request.
     */
    private int loadMode;
    /**
     * Refresh interval in seconds; 0 or less means checkRefresh schedules no further checks.
     * loadAd takes it from its argument only while it is 0. The BANNER_REFRESH property can change
     * it, and onDetached resets it to 0.
     */
    private int refreshSeconds;

    /**
     * Placement from the latest loadAd call. backPressed reloads only while it is non-null.
     */
    private String placement;
    /**
     * Weak reference to the listener, so the view does not keep it alive. backPressed may
     * therefore reload with a null listener.
     */
    private WeakReference<AdEventsListener> listenerRef;
    /**
     * True while the ad view sits in the full-screen container. It stops a second expansion and is
     * what detachAdView reports back.
     */
    private boolean adAttached;
    /**
     * Ad from the latest onAdLoaded. It is told onClosed when a newer one replaces it, and it
     * receives onShown and onItemRemoved for expansion.
     */
    private Ad loadedAd;
    /**
     * Set when the CLICK_TO_ALLOW_EXPAND property becomes "true". Once a touch has set
     * readyToShow, this ad may expand without an explicit request.
     */
    private Ad pendingAd;

    /**
     * Pool of 30 threads shared by AdContext, the refresh scheduler and presentIfLoaded calls.
     */
    private ExecutorService executor = new LoggingExecutorService(Executors.newFixedThreadPool(30));
    /**
     * Executor built from the pool by ExecutorProxyFactory. It runs the sleeping refresh tasks.
     */
    private Executor scheduler;

    /**
     * Sessions that were requested but not yet shown, failed or cancelled. Every access locks the
     * list, because the caller, the session callbacks and pool tasks all read and change it.
     */
    private List<AdSession> queue = new ArrayList<>();
    /**
     * Target number of sessions kept loading. With 0, fillQueue starts just one, and failed or
     * shown sessions are not replaced.
     */
    private int queueSize = 0;
    /**
     * Time in milliseconds of the last presentation by showAd. 0 means nothing has been shown yet,
     * so checkRefresh shows at once.
     */
    private long lastShownTime = 0;
    /**
     * True while a refresh wait is scheduled, so a completed load does not start a second loop.
     */
    private volatile boolean refreshScheduled;
    /**
     * lastRequest, lastPlacement and lastParams hold the arguments of the latest fillQueue call.
     * showAd uses them to refill an empty queue.
     */
    private AdEventsForwarder lastRequest;
    private String lastPlacement;
    private Map<String, String> lastParams;

    /**
     * Set by the first touch release and never cleared. From then on, a pendingAd may expand.
     */
    private boolean readyToShow;

    @Override
    public boolean dispatchTouchEvent(final MotionEvent ev) {
        Logger.d("WelreNex|SafeDK: Execution> Lcom/welrenex/android/WelreNexBannerView;->dispatchTouchEvent(Landroid/view/MotionEvent;)Z");
        if (!DexBridge.isSDKEnabled("com.WelreNex")) {
            // When the SDK is disabled, children still receive the event, but the view always
            // reports it as not handled.
            super.dispatchTouchEvent(ev);
            return false;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.WelreNex", "Lcom/welrenex/android/WelreNexBannerView;->dispatchTouchEvent(Landroid/view/MotionEvent;)Z");
        // On a release, the expansion attempt is posted to this view's message queue. It therefore
        // runs after the touch has been dispatched to the children below.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            post(new Runnable() {
                @Override
                public void run() {
                    readyToShow = true;
                    try {
                        updateAdAttachment(true);
                    } catch (Throwable t) {
                        logger.error("ERROR:", t);
                    }
                }
            });
        }
        logger.debug("banner dispatch touch event " + ev.getAction());
        boolean handled = super.dispatchTouchEvent(ev);
        instance.stopMeasure("Lcom/welrenex/android/WelreNexBannerView;->dispatchTouchEvent(Landroid/view/MotionEvent;)Z");
        return handled;
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        Logger.d("WelreNex|SafeDK: Execution> Lcom/welrenex/android/WelreNexBannerView;->onInterceptTouchEvent(Landroid/view/MotionEvent;)Z");
        // When the SDK is disabled this always returns false. Otherwise it only logs and keeps the
        // layout's normal intercept decision.
        if (!DexBridge.isSDKEnabled("com.WelreNex")) {
            super.onInterceptTouchEvent(ev);
            return false;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.WelreNex", "Lcom/welrenex/android/WelreNexBannerView;->onInterceptTouchEvent(Landroid/view/MotionEvent;)Z");
        logger.debug("banner intercept touch event");
        boolean intercepted = super.onInterceptTouchEvent(ev);
        instance.stopMeasure("Lcom/welrenex/android/WelreNexBannerView;->onInterceptTouchEvent(Landroid/view/MotionEvent;)Z");
        return intercepted;
    }

    /**
     * Must run before any expansion, because updateAdAttachment needs the activity. The two steps
     * use separate try blocks, so a failure in AdProvider2 still stores the activity.
     */
    public void onAttached(Activity act) {
        Logger.d("WelreNex|SafeDK: Execution> Lcom/welrenex/android/WelreNexBannerView;->onAttached(Landroid/app/Activity;)V");
        if (!DexBridge.isSDKEnabled("com.WelreNex")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.WelreNex", "Lcom/welrenex/android/WelreNexBannerView;->onAttached(Landroid/app/Activity;)V");
        try {
            AdProvider2.attachActivity(act);
        } catch (Throwable t) {
            logger.error("ERROR");
        }
        try {
            this.activity = act;

        } catch (Throwable t) {
            logger.error("ERROR:", t);
        }
        instance.stopMeasure("Lcom/welrenex/android/WelreNexBannerView;->onAttached(Landroid/app/Activity;)V");
    }

    /**
     * Reverses onAttached: it unregisters the activity, takes down an expanded ad and stops all
     * loading.
     */
    public void onDetached() {
        Logger.d("WelreNex|SafeDK: Execution> Lcom/welrenex/android/WelreNexBannerView;->onDetached()V");
        if (!DexBridge.isSDKEnabled("com.WelreNex")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.WelreNex", "Lcom/welrenex/android/WelreNexBannerView;->onDetached()V");
        try {
            AdProvider2.attachActivity(null);
        } catch (Throwable t) {
            logger.error("ERROR");
        }
        try {
            detachAdView();
            activity = null;
            currentAd = null;
            // Queued loads are cancelled and the refresh loop ends, until the next loadAd.
            cancelQueuedAds();
            refreshSeconds = 0;
            // With no last placement, showAd can no longer refill the queue from the old request.
            lastPlacement = null;
        } catch (Throwable t) {
            logger.error("ERROR:", t);
        }
        instance.stopMeasure("Lcom/welrenex/android/WelreNexBannerView;->onDetached()V");
    }

    /**
     * Called with true after a touch release and with false for the ALLOW_EXPAND_ON_INTERACTION
     * property. The false path expands only a pendingAd after a touch, never currentAd alone.
     */
    private void updateAdAttachment(boolean userRequested) {
        Logger.d("WelreNex|SafeDK: Execution> Lcom/welrenex/android/WelreNexBannerView;->a(Z)V");
        if (!DexBridge.isSDKEnabled("com.WelreNex")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.WelreNex", "Lcom/welrenex/android/WelreNexBannerView;->a(Z)V");
        // Expand either on an explicit request for the current ad or for a pending ad after user interaction
        if (!adAttached && ((userRequested && currentAd != null) || (pendingAd != null && readyToShow))) {
            final View toShow = adView;
            // Example: pendingAd set, readyToShow true, adAttached false, with a view and an
            // activity present, so the view moves to the container. With no activity, nothing
            // happens and adAttached stays false, so a later call can try again.
            if (toShow != null && activity != null) {
                adAttached = true;

                // A view can have only one parent. Adding it to the container without first
                // removing it from the banner would throw.
                removeView(toShow);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                toShow.setLayoutParams(params);

                if (adContainer == null) {
                    adContainer = new RelativeLayout(getContext());
                    RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    adContainer.setBackgroundColor(0xFF000000);
                    activity.addContentView(adContainer, params2);
                } else {
                    // The existing container is removed and added again to the same parent. The
                    // later child is drawn last, so this brings it back on top.
                    ViewParent parent = adContainer.getParent();
                    if (parent != null) {
                        ((ViewGroup) parent).removeView(adContainer);
                        ViewGroup group = (ViewGroup) parent;
                        if (adContainer != null) {
                            group.addView(adContainer);
                        }
                    }
                }
                // detachAdView leaves the container GONE, so it must be made visible again on each
                // expansion.
                adContainer.setVisibility(VISIBLE);
                adContainer.addView(toShow, params);
                loadedAd.getListener().onShown();
            }
        }
        instance.stopMeasure("Lcom/welrenex/android/WelreNexBannerView;->a(Z)V");
    }

    /**
     * Returns true only when an expanded ad was taken down. The view is not put back into the
     * banner; backPressed and loadAd start a new load instead.
     */
    private boolean detachAdView() {
        Logger.d("WelreNex|SafeDK: Execution> Lcom/welrenex/android/WelreNexBannerView;->b()Z");
        if (!DexBridge.isSDKEnabled("com.WelreNex")) {
            return false;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.WelreNex", "Lcom/welrenex/android/WelreNexBannerView;->b()Z");
        boolean ret = false;
        if (adAttached) {
            adAttached = false;
            ret = true;

            if (loadedAd != null) {
                // Tells the loaded ad that its EXPANDED item is gone, which pairs with onShown in
                // updateAdAttachment.
                loadedAd.getLoadedParams().getListener().onItemRemoved(AdEvent.EXPANDED);
            }
            if (activity != null) {
                if (adContainer != null) {
                    adContainer.removeAllViews();
                    adContainer.setVisibility(GONE);
                }
            }
        }
        instance.stopMeasure("Lcom/welrenex/android/WelreNexBannerView;->b()Z");
        return ret;
    }

    /**
     * Same as the three-argument form with no listener. Any failure is logged rather than thrown
     * to the caller.
     */
    public void loadAd(final String space, final int refreshTime) {
        Logger.d("WelreNex|SafeDK: Execution> Lcom/welrenex/android/WelreNexBannerView;->loadAd(Ljava/lang/String;I)V");
        if (!DexBridge.isSDKEnabled("com.WelreNex")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.WelreNex", "Lcom/welrenex/android/WelreNexBannerView;->loadAd(Ljava/lang/String;I)V");
        try {
            loadAd(space, refreshTime, null);
        } catch (Throwable t) {
            logger.error("ERROR:", t);
        }
        instance.stopMeasure("Lcom/welrenex/android/WelreNexBannerView;->loadAd(Ljava/lang/String;I)V");
    }

    /**
     * Uses an empty parameter map. It takes the same lock as the four-argument form, which then
     * locks the view again on the same thread.
     */
    public void loadAd(final String space, final int refreshTime, final AdEventsListener edeListener) {
        Logger.d("WelreNex|SafeDK: Execution> Lcom/welrenex/android/WelreNexBannerView;->loadAd(Ljava/lang/String;ILcom/welrenex/android/AdEventsListener;)V");
        if (!DexBridge.isSDKEnabled("com.WelreNex")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.WelreNex", "Lcom/welrenex/android/WelreNexBannerView;->loadAd(Ljava/lang/String;ILcom/welrenex/android/AdEventsListener;)V");
        synchronized (this) {
            loadAd(space, refreshTime, edeListener, new HashMap<String, String>());
        }
        instance.stopMeasure("Lcom/welrenex/android/WelreNexBannerView;->loadAd(Ljava/lang/String;ILcom/welrenex/android/AdEventsListener;)V");
    }

    /**
     * Under the view's lock, it takes down an expanded ad, stores the request, cancels earlier
     * sessions and starts new ones. A throw is logged and leaves whatever steps had already run.
     */
    public void loadAd(final String space, final int refreshTime, final AdEventsListener edeListener, final Map<String, String> details) {
        Logger.d("WelreNex|SafeDK: Execution> Lcom/welrenex/android/WelreNexBannerView;->loadAd(Ljava/lang/String;ILcom/welrenex/android/AdEventsListener;Ljava/util/Map;)V");
        if (!DexBridge.isSDKEnabled("com.WelreNex")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.WelreNex", "Lcom/welrenex/android/WelreNexBannerView;->loadAd(Ljava/lang/String;ILcom/welrenex/android/AdEventsListener;Ljava/util/Map;)V");
        synchronized (this) {
            try {
                Log.d("BANNER", "Loading ad pressed");
                detachAdView();
                final AdEventsListener listener = edeListener;
                final AdEventsForwarder forwarder = new AdEventsForwarder(listener);

                placement = space;
                loadMode = refreshTime;
                listenerRef = new WeakReference<>(listener);

                // Example: loadAd(…, 30) sets 30; a later loadAd(…, 60) keeps 30 until onDetached
                // resets it to 0 or BANNER_REFRESH changes it.
                if (refreshSeconds == 0) refreshSeconds = refreshTime;
                // Refreshing needs a queue target of at least 1. Without it, failed loads would
                // not be retried and shown ads would not be replaced.
                if (refreshSeconds > 0 && queueSize == 0) {
                    queueSize = 1;
                }

                currentAd = null;
                // Old sessions leave the queue before the new request starts. Their later start or
                // stop callbacks then find them gone and neither present nor retry.
                cancelQueuedAds();

                Log.d("BANNER", "loading up queue from loadAd");
                fillQueue(forwarder, space, details);
            } catch (Throwable t) {
                logger.error("ERROR:", t);
            }
        }
        instance.stopMeasure("Lcom/welrenex/android/WelreNexBannerView;->loadAd(Ljava/lang/String;ILcom/welrenex/android/AdEventsListener;Ljava/util/Map;)V");
    }

    /**
     * Starts enough AdSession loads to bring the queue up to queueSize. Each session reports back
     * through its callbacks to the forwarder given here.
     */
    private void fillQueue(final AdEventsForwarder forwarder, final String placement, final Map<String, String> params) {
        Logger.d("WelreNex|SafeDK: Execution> Lcom/welrenex/android/WelreNexBannerView;->a(Liqzone/r;Ljava/lang/String;Ljava/util/Map;)V");
        if (!DexBridge.isSDKEnabled("com.WelreNex")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.WelreNex", "Lcom/welrenex/android/WelreNexBannerView;->a(Liqzone/r;Ljava/lang/String;Ljava/util/Map;)V");
        lastRequest = forwarder;
        lastPlacement = placement;
        lastParams = params;

        int size;
        synchronized (queue) {
            size = queue.size();
        }
        Log.d("BANNER", "loading up queue " + queueSize + " " + size);
        // Example: queueSize 0 loads 1; queueSize 3 with 1 queued loads 2; queueSize 2 with 2 or
        // more queued loads none, because the loop does not run.
        int toLoad = queueSize == 0 ? 1 : (queueSize - size);
        Log.d("BANNER", "toLoad " + toLoad);
        for (int i = 0; i < toLoad; i++) {

            // Each session captures this request's forwarder, placement and parameters, so retries
            // and refills repeat the same request.
            final AdSession space = new AdSession() {

                public AdLoader4 l;

                @Override
                public String getUrl() {
                    return ENVIRONMENT;
                }

                @Override
                public AdEvent getAdInfo() {
                    return AdEvent.BANNER;
                }

                @Override
                public Map<String, String> getParams() {
                    // Returns a new map each time, so changes made by the engine do not reach
                    // lastParams.
                    return new HashMap<>(params);
                }

                @Override
                public void setLifecycleListener(AdLoader4 offering) {
                    Log.d("BANNER", "setLoader " + offering);

                    // Stored so showAd can ask whether this session has an ad ready.
                    l = offering;
                }

                @Override
                public AdLoader4 getLifecycleListener() {
                    return l;
                }

                @Override
                public String getId() {
                    return placement;
                }

                // Removes the session from the queue and reports a failed load on the main thread.
                // Unlike stop, it never schedules a retry.
                @Override
                public void setEventListener(AdResult listener) {
                    Log.d("BANNER", "skipped");
                    synchronized (queue) {
                        queue.remove(this);
                    }

                    adEngine.mainThread().execute(new Runnable() {
                        @Override
                        public void run() {
                            if (forwarder != null) {
                                forwarder.adFailedToLoad();
                            }
                        }
                    });

                }

                // A failed load leaves the queue. While a queue target is set, the same request is
                // retried after 5000 ms on this view's message queue. A cancelled session has left
                // the queue already: it is no failure and is not retried.
                @Override
                public void stop() {
                    Log.d("BANNER", "Could not load");
                    synchronized (queue) {
                        if (!queue.remove(this)) return;
                    }

                    // Example: with queueSize 1, a failed load causes fillQueue to run 5000 ms
                    // later on this view's message queue. With queueSize 0, the failure is only
                    // reported.
                    if (queueSize > 0) {
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                fillQueue(forwarder, placement, params);
                            }
                        }, 5000);
                    }
                    if (forwarder != null) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                forwarder.adFailedToLoad();
                            }
                        });
                        forwarder.adFailedToLoad();
                    }
                }

                @Override
                public void onAdLoaded(final LoadedAd ad) {
                    Log.d("BANNER", "presenting banner");

                    // Shown sessions have already left the queue, so refilling here keeps the
                    // target count loading while this ad is displayed.
                    if (queueSize > 0) {
                        fillQueue(forwarder, placement, params);
                    }
                    final Ad refreshedAd = ad.getRefreshedAd();
                    if (loadedAd != null) {
                        loadedAd.getListener().onClosed();
                    }
                    loadedAd = refreshedAd;
                    refreshedAd.getLoadedParams().getListener().onItemAdded(getAdInfo());
                    final View view = (View) refreshedAd.adView().get();
                    adView = view;

                    // Property changes from the ad drive expansion, dismissal and refresh
                    // settings. Only the value "true" acts for the first four keys, and each
                    // change is handled independently.
                    refreshedAd.getPropertyStates().addListener(new MapChangeListener() {
                        @Override
                        public void onValueChanged(String key, String value, String prevValue) {
                            try {
                                if ("CLICK_TO_EXPAND".equals(key) && "true".equals(value)) {
                                    currentAd = refreshedAd;
                                } else if ("CLICK_TO_ALLOW_EXPAND".equals(key) && "true".equals(value)) {
                                    pendingAd = refreshedAd;
                                } else if ("ALLOW_EXPAND_ON_INTERACTION".equals(key) && "true".equals(value)) {
                                    updateAdAttachment(false);
                                } else if ("ON_DISMISSED".equals(key) && "true".equals(value)) {
                                    forwarder.adDismissed();
                                } else if ("BANNER_REFRESH".equals(key)) {
                                    try {
                                        // Bad numbers are logged and leave the old interval. A new
                                        // value applies from the next sleep that checkRefresh
                                        // schedules.
                                        refreshSeconds = Integer.parseInt(value);
                                    } catch (Throwable t) {
                                        logger.error("ERROR", t);
                                    }
                                } else if ("BANNER_QUEUE_SIZE".equals(key)) {
                                    try {
                                        // The new target applies from the next fillQueue call. 0
                                        // stops retries and refills.
                                        queueSize = Integer.parseInt(value);
                                    } catch (Throwable t) {
                                        logger.error("ERROR", t);
                                    }
                                }
                            } catch (Throwable t) {
                                logger.error("ERROR:", t);
                            }
                        }
                    });

                    // View changes run on the main thread. removeAllViews drops the previous
                    // banner before the new view is added.
                    adEngine.mainThread().execute(new Runnable() {
                        @Override
                        public void run() {
                            Log.d("BANNER", "running on main in present");
                            try {
                                removeAllViews();
                                Log.d("BANNER", "running on main in present 2");

                                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                Log.d("BANNER", "running on main in present 3");
                                if (view != null) {
                                    addView(view, layoutParams);
                                }
                                Log.d("BANNER", "running on main in present 4");

                                ad.getRefreshedAd().getLoadedParams().getListener().onItemUpdated(getAdInfo());
                                Log.d("BANNER", "running on main in present 5");

                                // The impression is queued as a separate main-thread task after
                                // the view has been added and the listener told of the update.
                                adEngine.mainThread().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        Log.d("BANNER", "running on main in present 6");
                                        if (forwarder != null) {
                                            forwarder.adImpression();
                                        }
                                    }
                                });
                                Log.d("BANNER", "running on main in present 7");
                            } catch (Throwable t) {
                                logger.error("ERROR:", t);
                            }
                        }
                    });
                }

                // Called when a load completes. Presentation is left to checkRefresh, so a
                // finished load is only shown when the refresh timing allows. A session that has
                // left the queue (cancelled) is not told of.
                @Override
                public void start() {
                    Log.d("BANNER", "banner ad loaded");
                    synchronized (queue) {
                        if (!queue.contains(this)) return;
                    }

                    // Starts a check only while no wait is pending. Loads that complete during a
                    // wait are picked up when that wait ends.
                    if (!refreshScheduled) checkRefresh();
                    adEngine.mainThread().execute(new Runnable() {
                        @Override
                        public void run() {
                            if (forwarder != null) {
                                forwarder.adLoaded();
                            }
                        }
                    });
                }
            };

            // The session joins the queue before its load starts, so start and stop, which check
            // membership, find it even if the engine calls back at once.
            synchronized (queue) {
                queue.add(space);
            }
            AdEngine.getInstance(adEngine).loadAd(space);
        }
        instance.stopMeasure("Lcom/welrenex/android/WelreNexBannerView;->a(Liqzone/r;Ljava/lang/String;Ljava/util/Map;)V");
    }

    /**
     * Returns a copy taken under the lock, so showAd can iterate while callbacks change the real
     * list. When the SDK is disabled it returns what DexBridge.generateEmptyObject gives.
     */
    private List<AdSession> getQueue() {
        Logger.d("WelreNex|SafeDK: Execution> Lcom/welrenex/android/WelreNexBannerView;->getQueue()Ljava/util/List;");
        if (!DexBridge.isSDKEnabled("com.WelreNex")) {
            return (List<AdSession>) DexBridge.generateEmptyObject("Ljava/util/List;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.WelreNex", "Lcom/welrenex/android/WelreNexBannerView;->getQueue()Ljava/util/List;");
        List<AdSession> snapshot;
        synchronized (queue) {
            snapshot = new ArrayList<>(queue);
        }
        instance.stopMeasure("Lcom/welrenex/android/WelreNexBannerView;->getQueue()Ljava/util/List;");
        return snapshot;
    }

    private void removeFromQueue(AdSession space) {
        Logger.d("WelreNex|SafeDK: Execution> Lcom/welrenex/android/WelreNexBannerView;->a(Liqzone/gz;)V");
        if (!DexBridge.isSDKEnabled("com.WelreNex")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.WelreNex", "Lcom/welrenex/android/WelreNexBannerView;->a(Liqzone/gz;)V");
        synchronized (queue) {
            queue.remove(space);
        }
        instance.stopMeasure("Lcom/welrenex/android/WelreNexBannerView;->a(Liqzone/gz;)V");
    }

    /**
     * Copies and clears the queue under the lock, then cancels each session outside it. Any stop
     * or start that a cancel triggers finds the session already gone and returns early.
     */
    private void cancelQueuedAds() {
        Logger.d("WelreNex|SafeDK: Execution> Lcom/welrenex/android/WelreNexBannerView;->c()V");
        if (!DexBridge.isSDKEnabled("com.WelreNex")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.WelreNex", "Lcom/welrenex/android/WelreNexBannerView;->c()V");
        List<AdSession> adSessions;
        synchronized (queue) {
            adSessions = new ArrayList<>(queue);
            queue.clear();
        }
        for (AdSession space : adSessions) {
            AdEngine.getInstance(adEngine).cancel(space);
        }
        instance.stopMeasure("Lcom/welrenex/android/WelreNexBannerView;->c()V");
    }

    /**
     * Walks a snapshot in request order and drops sessions without a loaded ad until it finds one
     * that has one. Example: [A not loaded, B loaded, C] removes A, shows B and leaves C queued.
     */
    private void showAd() {
        Logger.d("WelreNex|SafeDK: Execution> Lcom/welrenex/android/WelreNexBannerView;->d()V");
        if (!DexBridge.isSDKEnabled("com.WelreNex")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.WelreNex", "Lcom/welrenex/android/WelreNexBannerView;->d()V");
        final List<AdSession> queue = getQueue();
        Log.d("BANNER", "show ad " + queue.size());
        AdSession toShow = null;
        for (AdSession space : queue) {
            Log.d("BANNER", "space attached " + space.getLifecycleListener());
            if (space.getLifecycleListener() != null) {
                Log.d("BANNER", "space isLoaded " + space.getLifecycleListener().hasAd());
                Log.d("BANNER", "space loaded " + space.getLifecycleListener().getAd());
            }
            if (space.getLifecycleListener() != null && space.getLifecycleListener().hasAd()) {
                toShow = space;
                break;
            } else {
                removeFromQueue(space);
            }
        }
        // If nothing is ready and a target is set, it requests again with the last arguments. If
        // onDetached has cleared lastPlacement, nothing is requested.
        if (toShow == null && queueSize > 0) {
            Log.d("BANNER", "show ad nothing loaded");
            if (lastPlacement != null) {
                fillQueue(lastRequest, lastPlacement, lastParams);
            }
        } else if (toShow != null) {
            removeFromQueue(toShow);
            Log.d("BANNER", "show ad showing");

            // The time is stamped when presentation is handed off, and checkRefresh measures the
            // next interval from it.
            lastShownTime = System.currentTimeMillis();
            final AdSession showIt = toShow;
            // presentIfLoaded runs on the shared pool rather than on the thread that called
            // showAd.
            WelreNexThreadBridge.executorExecute(executor, new Runnable() {
                @Override
                public void run() {
                    AdEngine.getInstance(adEngine).presentIfLoaded(showIt);
                }
            });
        }
        instance.stopMeasure("Lcom/welrenex/android/WelreNexBannerView;->d()V");
    }

    /**
     * Handles three cases. If nothing has been shown, it shows now and waits a full interval. If
     * the interval has passed, it shows now and waits a full interval. Otherwise it waits out the
     * remainder; each wait then calls this again.
     */
    private void checkRefresh() {
        Logger.d("WelreNex|SafeDK: Execution> Lcom/welrenex/android/WelreNexBannerView;->e()V");
        if (!DexBridge.isSDKEnabled("com.WelreNex")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.WelreNex", "Lcom/welrenex/android/WelreNexBannerView;->e()V");
        Log.d("BANNER", "check show " + (System.currentTimeMillis() - lastShownTime));
        Log.d("BANNER", "check show2 " + refreshSeconds);
        final long elapsed = System.currentTimeMillis() - lastShownTime;
        // If showAd found nothing loaded, lastShownTime stays 0, so the next check will try to
        // show at once again.
        if (lastShownTime == 0) {
            Log.d("BANNER", "never shown");
            showAd();
            if (refreshSeconds > 0) {
                refreshScheduled = true;
                WelreNexThreadBridge.executorExecute(scheduler, new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(refreshSeconds * 1000);
                        } catch (InterruptedException e) {
                            return;
                        } finally {
                            // The flag is cleared even when the sleep is interrupted, so a later
                            // completed load can start a new check.
                            refreshScheduled = false;
                        }
                        checkRefresh();
                    }
                });
            }
        } else if (refreshSeconds > 0 && elapsed > refreshSeconds * 1000) {
            Log.d("BANNER", "been longer than refresh interval " + refreshSeconds * 1000);
            showAd();
            refreshScheduled = true;
            WelreNexThreadBridge.executorExecute(scheduler, new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(refreshSeconds * 1000);
                    } catch (InterruptedException e) {
                        return;
                    } finally {
                        refreshScheduled = false;
                    }
                    checkRefresh();
                }
            });
        } else if (refreshSeconds > 0) {
            refreshScheduled = true;
            WelreNexThreadBridge.executorExecute(scheduler, new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(refreshSeconds * 1000 - elapsed);
                    } catch (InterruptedException e) {
                        return;
                    } finally {
                        refreshScheduled = false;
                    }
                    checkRefresh();
                }
            });
        }
        instance.stopMeasure("Lcom/welrenex/android/WelreNexBannerView;->e()V");
    }

    /**
     * Returns true when an expanded ad was closed, so the caller can treat the back press as
     * consumed. It then reloads the same placement with the stored refresh time and the listener,
     * if the listener is still reachable.
     */
    public boolean backPressed() {
        Logger.d("WelreNex|SafeDK: Execution> Lcom/welrenex/android/WelreNexBannerView;->backPressed()Z");
        if (!DexBridge.isSDKEnabled("com.WelreNex")) {
            return false;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.WelreNex", "Lcom/welrenex/android/WelreNexBannerView;->backPressed()Z");
        boolean res = detachAdView();
        if (res && placement != null) {
            loadAd(placement, loadMode, listenerRef.get());
        }
        instance.stopMeasure("Lcom/welrenex/android/WelreNexBannerView;->backPressed()Z");
        return res;
    }

    public WelreNexBannerView(final Context context) {
        super(context);
        Logger.d("WelreNex|SafeDK: Execution> Lcom/welrenex/android/WelreNexBannerView;-><init>(Landroid/content/Context;)V");
        StartTimeStats instance = StartTimeStats.getInstance();
        // adEngine and scheduler exist only when the SDK is enabled; otherwise they stay null, and
        // other methods return on the same check before using them.
        if (DexBridge.startMeasureIfSDKEnabled("com.WelreNex|Lcom/welrenex/android/WelreNexBannerView;-><init>(Landroid/content/Context;)V")) {
            // The engine and the scheduler share the same pool of 30 threads.
            adEngine = new AdContext(context, executor);
            scheduler = ExecutorProxyFactory.create(executor, executor, 1);
        }
        instance.stopMeasure("Lcom/welrenex/android/WelreNexBannerView;-><init>(Landroid/content/Context;)V");
    }

    public WelreNexBannerView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        Logger.d("WelreNex|SafeDK: Execution> Lcom/welrenex/android/WelreNexBannerView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V");
        StartTimeStats instance = StartTimeStats.getInstance();
        if (DexBridge.startMeasureIfSDKEnabled("com.WelreNex|Lcom/welrenex/android/WelreNexBannerView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V")) {
            adEngine = new AdContext(context, executor);
            scheduler = ExecutorProxyFactory.create(executor, executor, 1);
        }
        instance.stopMeasure("Lcom/welrenex/android/WelreNexBannerView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V");
    }

    public WelreNexBannerView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        Logger.d("WelreNex|SafeDK: Execution> Lcom/welrenex/android/WelreNexBannerView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;I)V");
        StartTimeStats instance = StartTimeStats.getInstance();
        if (DexBridge.startMeasureIfSDKEnabled("com.WelreNex|Lcom/welrenex/android/WelreNexBannerView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;I)V")) {
            adEngine = new AdContext(context, executor);
            scheduler = ExecutorProxyFactory.create(executor, executor, 1);
        }
        instance.stopMeasure("Lcom/welrenex/android/WelreNexBannerView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;I)V");
    }

    /**
     * Sets the number of sessions kept loading. It takes effect at the next fillQueue, and loadAd
     * raises 0 to 1 when refresh is on.
     */
    public void setQueueSize(int queueSize) {
        Logger.d("WelreNex|SafeDK: Execution> Lcom/welrenex/android/WelreNexBannerView;->setQueueSize(I)V");
        if (!DexBridge.isSDKEnabled("com.WelreNex")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.WelreNex", "Lcom/welrenex/android/WelreNexBannerView;->setQueueSize(I)V");
        this.queueSize = queueSize;
        instance.stopMeasure("Lcom/welrenex/android/WelreNexBannerView;->setQueueSize(I)V");
    }

    /**
     * Assigned only by the static initializer.
     */
    private static org.slf4j.Logger logger;

    // Every entry point only does its work while SafeDK reports the WelreNex SDK as enabled
    static {
        Logger.d("WelreNex|SafeDK: Execution> Lcom/welrenex/android/WelreNexBannerView;-><clinit>()V");
        // Both branches set up the logger; only the enabled branch times it.
        if (DexBridge.isSDKEnabled("com.WelreNex")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.WelreNex", "Lcom/welrenex/android/WelreNexBannerView;-><clinit>()V");
            initLogger();
            instance.stopMeasure("Lcom/welrenex/android/WelreNexBannerView;-><clinit>()V");
        } else {
            initLogger();
        }
    }

    static void initLogger() {
        logger = LoggerFactory.getLogger(WelreNexBannerView.class);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // When the SDK is disabled, the banner measures as 0 by 0 and takes no space in the
        // layout.
        if (!DexBridge.isSDKEnabled("com.WelreNex")) {
            setMeasuredDimension(0, 0);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
