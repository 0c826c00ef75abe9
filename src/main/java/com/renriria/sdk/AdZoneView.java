/*
 * Loads an ad request for a zone id, shows it in a freshly built WebView sized from an expandable
 * type, and can reload it on a timer. loadAd discards any previous request, builds a new one wired
 * to an internal listener adapter, and starts the refresh chain; showAd only displays once the
 * request reports it is ready. The adapter forwards request events to the caller's
 * AdZoneViewListener and tracks the expanded flag. That flag, window focus and the auto-refresh
 * switch together decide whether a timer tick reloads. Each tick calls loadAd again with the same
 * unit id and re-posts itself until stopRefreshHandler drops the handler.
 */
package com.renriria.sdk;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.safedk.android.SafeDK;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

/**
 * Every entry point is logged and timed through SafeDK and does nothing (or returns an empty value)
 * while the SDK is disabled.
 */
public class AdZoneView extends FrameLayout {
    /**
     * Current request. loadAd replaces it, and clearAd clears it without setting the field to
     * null. Its adUnitID is what each timer tick reloads.
     */
    private AdRequest adRequest;
    /**
     * Built once by createAdRequestListener during construction and passed to every new request,
     * so all requests report through this same adapter.
     */
    private AdRequestListener adRequestListener;
    /**
     * Null until the first successful showAd, which tears down any previous instance and builds a
     * new one.
     */
    private WebView adWebView;
    /**
     * Drives the pixel size of this frame and of the web view. It starts as BANNER and can be
     * replaced by the constructor argument, the layout attribute or setAdSize.
     */
    private AdZoneExpandableType adExpandableType = AdZoneExpandableType.BANNER;
    private AdZoneViewListener listener;
    /**
     * Seconds between ticks. startRefreshHandler overwrites it from the manifest each time a timer
     * starts, and it is multiplied by 1000 when posted.
     */
    private int autoRefreshInterval = 60; // seconds
    /**
     * Changed only by enableAutoRefresh. Starting a timer and each reload both require it.
     */
    private boolean autoRefreshEnabled = false;
    /**
     * Set when startRefreshHandler posts the first tick and cleared by stopRefreshHandler. The
     * task reloads and re-posts only while it is true.
     */
    private boolean refreshActive;
    /**
     * Set and cleared by the request's expand and collapse callbacks. canRefresh returns false
     * while it is true, so a tick leaves an expanded ad in place.
     */
    private boolean expanded = false;
    /**
     * Starts true and is reset to true by showAd. Focus changes update it, and refresh is skipped
     * while it is false.
     */
    private boolean windowFocused = true;
    /**
     * new Handler() binds to the looper of the thread that calls startRefreshHandler, so ticks run
     * on that thread. stopRefreshHandler sets it back to null.
     */
    private Handler refreshHandler;

    /**
     * Self-rescheduling tick. When refreshActive is false it returns without posting again, which
     * ends the chain.
     */
    private Runnable repeatableTask = new Runnable() {
        public void run() {
            AdZoneLogger.sharedLogger().debug("AdZoneView", "AdZoneView repeatableTask running " + refreshActive);
            if(refreshActive) {
                try {
                    autoLoadAd();
                } finally {
                    if(refreshHandler != null) {
                        refreshHandler.postDelayed(this, autoRefreshInterval * 1000);
                    }
                }
            }
        }
    };

    /**
     * Delegates with no attribute set, so the type still comes from readExpandableType.
     */
    public AdZoneView(Context context) {
        this(context, (AttributeSet) null);
        Logger.d("RenriRia|SafeDK: Execution> Lcom/renriria/sdk/AdZoneView;-><init>(Landroid/content/Context;)V");
    }

    /**
     * Passes a null size so the expandable type is read from the layout attributes.
     */
    public AdZoneView(Context context, AttributeSet attrs) {
        this(context, attrs, (AdZoneExpandableType) null);
        Logger.d("RenriRia|SafeDK: Execution> Lcom/renriria/sdk/AdZoneView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V");
    }

    /**
     * The size is resolved in order: the explicit adSize, then the expandableType attribute, then
     * BANNER if the reader returns null (as it does for a null context). While the SDK is disabled
     * none of this runs, so adRequestListener stays null.
     */
    public AdZoneView(Context context, AttributeSet attrs, AdZoneExpandableType adSize) {
        super(context, attrs);
        Logger.d("RenriRia|SafeDK: Execution> Lcom/renriria/sdk/AdZoneView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;Lcom/renriria/sdk/AdZoneExpandableType;)V");
        StartTimeStats instance = StartTimeStats.getInstance();
        if(DexBridge.startMeasureIfSDKEnabled("com.renriria.sdk|Lcom/renriria/sdk/AdZoneView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;Lcom/renriria/sdk/AdZoneExpandableType;)V")) {
            if(adSize != null) {
                adExpandableType = adSize;
            } else {
                adExpandableType = this.readExpandableType(context, attrs);
                if(adExpandableType == null) {
                    adExpandableType = AdZoneExpandableType.BANNER;
                }
            }
            // Must run before any loadAd, because createAdRequest hands adRequestListener to each
            // new request.
            createAdRequestListener();
        }
        instance.stopMeasure("Lcom/renriria/sdk/AdZoneView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;Lcom/renriria/sdk/AdZoneExpandableType;)V");
    }

    /**
     * Reads the integer expandableType from the AdZoneExpandable styleable through the context's
     * theme, defaulting to 0, and maps it with expandableTypeFromInt. A null context yields null.
     * Any exception while reading or mapping is logged with E_30300 and yields BANNER.
     */
    private AdZoneExpandableType readExpandableType(Context con, AttributeSet attrs) {
        Logger.d("RenriRia|SafeDK: Execution> Lcom/renriria/sdk/AdZoneView;->a(Landroid/content/Context;Landroid/util/AttributeSet;)Lcom/renriria/sdk/AdZoneExpandableType;");
        if(!DexBridge.isSDKEnabled("com.renriria.sdk")) {
            return (AdZoneExpandableType) DexBridge.generateEmptyObject("Lcom/renriria/sdk/AdZoneExpandableType;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.renriria.sdk",
                "Lcom/renriria/sdk/AdZoneView;->a(Landroid/content/Context;Landroid/util/AttributeSet;)Lcom/renriria/sdk/AdZoneExpandableType;");
        AdZoneExpandableType type = null;
        if(con != null) {
            TypedArray a = con.getTheme().obtainStyledAttributes(attrs, R.styleable.AdZoneExpandable, 0, 0);
            try {
                type = AdZoneExpandableType.expandableTypeFromInt(a.getInteger(R.styleable.AdZoneExpandable_expandableType, 0));
            } catch (Exception e) {
                AdZoneLogger.sharedLogger().error("AdZoneView", AdZoneError.E_30300.toString() + " Encountered issues while reading expandable type from UI layouts ");
                type = AdZoneExpandableType.BANNER;
            } finally {
                // Recycled in finally so the TypedArray is released on both the success path and
                // the failure path.
                a.recycle();
            }
        }
        instance.stopMeasure("Lcom/renriria/sdk/AdZoneView;->a(Landroid/content/Context;Landroid/util/AttributeSet;)Lcom/renriria/sdk/AdZoneExpandableType;");
        return type;
    }

    /**
     * Converts the type's width and height to pixels with FMSDKUtils.convertToPixels and the
     * display metrics. It then adds a new WebView of that size as a child. If this frame has no
     * layout params yet, it gets MATCH_PARENT in both directions instead of the ad size. Otherwise
     * its existing params are resized to the ad size.
     */
    private void createAdWebView(Context con) {
        Logger.d("RenriRia|SafeDK: Execution> Lcom/renriria/sdk/AdZoneView;->a(Landroid/content/Context;)V");
        if(!DexBridge.isSDKEnabled("com.renriria.sdk")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.renriria.sdk",
                "Lcom/renriria/sdk/AdZoneView;->a(Landroid/content/Context;)V");
        adWebView = new WebView(con);
        int width, height;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        width = FMSDKUtils.convertToPixels(adExpandableType.getWidth(), metrics);
        height = FMSDKUtils.convertToPixels(adExpandableType.getHeight(), metrics);
        ViewGroup.LayoutParams params = getLayoutParams();
        if(params == null) {
            params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        } else {
            params.width = width;
            params.height = height;
        }
        setLayoutParams(params);
        ViewGroup.LayoutParams wbparams = new RelativeLayout.LayoutParams(width, height);
        adWebView.setLayoutParams(wbparams);
        if(adWebView != null) {
            addView(adWebView);
        }
        // The frame is made transparent so only the ad content shows, and a layout pass is
        // requested to apply the new sizes.
        this.setBackgroundColor(Color.TRANSPARENT);
        requestLayout();
        instance.stopMeasure("Lcom/renriria/sdk/AdZoneView;->a(Landroid/content/Context;)V");
    }

    /**
     * Creates the adapter only once; a later call keeps the existing one. Each callback ignores
     * its AdRequest argument and passes this view to whatever listener is stored when the event
     * arrives. So a listener swapped in by loadAd receives all later events. With no listener the
     * events are dropped, though expand and collapse still update expanded.
     */
    private void createAdRequestListener() {
        Logger.d("RenriRia|SafeDK: Execution> Lcom/renriria/sdk/AdZoneView;->c()V");
        if(!DexBridge.isSDKEnabled("com.renriria.sdk")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.renriria.sdk", "Lcom/renriria/sdk/AdZoneView;->c()V");
        if(adRequestListener == null) {
            adRequestListener = new AdRequestListener() {
                @Override
                public void OnLoaded(AdRequest adRequest) {
                    if(listener != null) {
                        listener.OnLoaded(AdZoneView.this);
                    }
                }

                @Override
                public void OnFailed(AdRequest adRequest, AdZoneError error) {
                    if(listener != null) {
                        listener.OnFailed(AdZoneView.this, error);
                    }
                }

                @Override
                public void OnClicked(AdRequest adRequest) {
                    if(listener != null) {
                        listener.OnClicked(AdZoneView.this);
                    }
                }

                @Override
                public void OnExpanded(AdRequest adRequest) {
                    // Blocks canRefresh until OnCollapsed clears it again.
                    expanded = true;
                    if(listener != null) {
                        listener.OnExpanded(AdZoneView.this);
                    }
                }

                @Override
                public void OnCollapsed(AdRequest adRequest) {
                    // Lets canRefresh pass again once auto refresh is on and the window has focus.
                    expanded = false;
                    if(listener != null) {
                        listener.OnCollapsed(AdZoneView.this);
                    }
                }

                @Override
                public void OnShown(AdRequest adRequest) {
                    if(listener != null) {
                        listener.OnShown(AdZoneView.this);
                    }
                }

                @Override
                public void OnShowFailed(AdRequest adRequest, AdZoneError error) {
                    if(listener != null) {
                        listener.OnShowFailed(AdZoneView.this, error);
                    }
                }
            };
        }
        instance.stopMeasure("Lcom/renriria/sdk/AdZoneView;->c()V");
    }

    /**
     * Re-applies adExpandableType to an existing web view and to this frame. When no web view
     * exists yet it changes nothing, and the size is applied by the next showAd. Unlike
     * createAdWebView, missing frame params are replaced with the ad size rather than
     * MATCH_PARENT.
     */
    private void adjustSize() {
        Logger.d("RenriRia|SafeDK: Execution> Lcom/renriria/sdk/AdZoneView;->d()V");
        if(!DexBridge.isSDKEnabled("com.renriria.sdk")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.renriria.sdk", "Lcom/renriria/sdk/AdZoneView;->d()V");

        if(adWebView != null) {
            AdZoneLogger.sharedLogger().debug("AdZoneView", "Adjust size based on ad size " + adExpandableType.toString());
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            // -1 equals LayoutParams.MATCH_PARENT, so a null type leaves both views filling their
            // parent.
            int width = -1, height = -1;
            if(adExpandableType != null) {
                width = FMSDKUtils.convertToPixels(adExpandableType.getWidth(), metrics);
                height = FMSDKUtils.convertToPixels(adExpandableType.getHeight(), metrics);
            }
            ViewGroup.LayoutParams params = getLayoutParams();
            if(params != null) {
                params.width = width;
                params.height = height;
            } else {
                params = new FrameLayout.LayoutParams(width, height);
            }
            setLayoutParams(params);

            // The web view's existing params are updated in place. New RelativeLayout params are
            // made only if it has none.
            ViewGroup.LayoutParams params1 = adWebView.getLayoutParams();
            if(params1 == null) {
                params1 = new RelativeLayout.LayoutParams(width, height);
            } else {
                params1.width = width;
                params1.height = height;
            }
            adWebView.setLayoutParams(params1);
            requestLayout();
        }

        instance.stopMeasure("Lcom/renriria/sdk/AdZoneView;->d()V");
    }

    private void updateBounds() {
        Logger.d("RenriRia|SafeDK: Execution> Lcom/renriria/sdk/AdZoneView;->e()V");
        if(!DexBridge.isSDKEnabled("com.renriria.sdk")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.renriria.sdk", "Lcom/renriria/sdk/AdZoneView;->e()V");
        Rect bounds = new Rect();
        bounds.set((int) getX(), (int) getY(), getWidth(), getHeight());
        instance.stopMeasure("Lcom/renriria/sdk/AdZoneView;->e()V");
    }

    /**
     * Starts a timer only when auto refresh is on, no timer is running and a request exists; any
     * other case only logs. The interval is chosen in order: the per-unit manifest value; the
     * global manifest value if that is -1; 60 if the per-unit value lies outside 10–600; the SDK
     * configuration value if the result is still -1. Examples: 45 gives 45000 ms; 5 becomes 60,
     * giving 60000 ms; -1 with a global value of 30 gives 30000 ms.
     */
    private void startRefreshHandler() {
        Logger.d("RenriRia|SafeDK: Execution> Lcom/renriria/sdk/AdZoneView;->f()V");
        if(!DexBridge.isSDKEnabled("com.renriria.sdk")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.renriria.sdk", "Lcom/renriria/sdk/AdZoneView;->f()V");
        if(!autoRefreshEnabled) {
            AdZoneLogger.sharedLogger().debug("AdZoneView", "AdZoneView RefreshHandler not enabled");
        } else if(refreshActive && (refreshHandler != null)) {
            AdZoneLogger.sharedLogger().debug("AdZoneView", "AdZoneView RefreshHandler already active");
        } else if(adRequest != null) {
            autoRefreshInterval = AdZoneCore.getManifest().getRefreshInterval(adRequest.adUnitID);
            AdZoneLogger.sharedLogger().debug("AdZoneView", "Refresh interval for " + adRequest.adUnitID + " from manifest " + autoRefreshInterval);
            if(autoRefreshInterval == -1) {
                autoRefreshInterval = AdZoneCore.getManifest().getGlobalRefreshInterval();
                AdZoneLogger.sharedLogger().debug("AdZoneView", "Global Refresh interval from manifest " + adRequest.adUnitID + " " + autoRefreshInterval);
            } else if(autoRefreshInterval < 10 || autoRefreshInterval > 600) {
                autoRefreshInterval = 60;
            }
            AdZoneLogger.sharedLogger().debug("AdZoneView", "Refresh interval from manifest " + autoRefreshInterval);
            // Reached with -1 only when the global manifest value was also -1. A per-unit -1 goes
            // to the global branch, and every other out-of-range per-unit value has become 60.
            if(autoRefreshInterval == -1) {
                autoRefreshInterval = AdZoneConfigurations.sharedConfigurations().getGlobalBannerRefreshInterval();
                AdZoneLogger.sharedLogger().debug("AdZoneView", "Refresh interval from SDK configurations " + autoRefreshInterval);
            }
            AdZoneLogger.sharedLogger().debug("AdZoneView", "AdZoneView startRefreshHandler " + autoRefreshInterval);
            refreshHandler = new Handler();
            refreshActive = true;
            // Posts only the first tick; repeatableTask posts all later ones itself.
            refreshHandler.postDelayed(repeatableTask, autoRefreshInterval * 1000);
        }
        instance.stopMeasure("Lcom/renriria/sdk/AdZoneView;->f()V");
    }

    /**
     * Can be called when no timer is running. A tick that is mid-run when this is called finds the
     * handler null in its finally block and doesn't re-post.
     */
    private void stopRefreshHandler() {
        Logger.d("RenriRia|SafeDK: Execution> Lcom/renriria/sdk/AdZoneView;->g()V");
        if(!DexBridge.isSDKEnabled("com.renriria.sdk")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.renriria.sdk", "Lcom/renriria/sdk/AdZoneView;->g()V");
        AdZoneLogger.sharedLogger().debug("AdZoneView", "AdZoneView stopRefreshHandler " + autoRefreshInterval);
        if(refreshHandler != null) {
            // A null token removes every pending callback and message on this handler, including
            // the queued tick.
            refreshHandler.removeCallbacksAndMessages(null);
            refreshHandler = null;
        }
        // Cleared unconditionally, so any tick still delivered returns at its first check.
        refreshActive = false;
        instance.stopMeasure("Lcom/renriria/sdk/AdZoneView;->g()V");
    }

    /**
     * Null until a loadAd with a non-empty id stores a listener, and null while the SDK is
     * disabled.
     */
    AdZoneViewListener getAdZoneViewListener() {
        Logger.d("RenriRia|SafeDK: Execution> Lcom/renriria/sdk/AdZoneView;->getAdZoneViewListener()Lcom/renriria/sdk/AdZoneViewListener;");
        if(!DexBridge.isSDKEnabled("com.renriria.sdk")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.renriria.sdk",
                "Lcom/renriria/sdk/AdZoneView;->getAdZoneViewListener()Lcom/renriria/sdk/AdZoneViewListener;");
        AdZoneViewListener viewListener = listener;
        instance.stopMeasure("Lcom/renriria/sdk/AdZoneView;->getAdZoneViewListener()Lcom/renriria/sdk/AdZoneViewListener;");
        return viewListener;
    }

    /**
     * Null before the first showAd. While the SDK is disabled it returns a new, unattached WebView
     * on the application context instead of the field.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.NONE)
    WebView getAdWebView() {
        Logger.d("RenriRia|SafeDK: Execution> Lcom/renriria/sdk/AdZoneView;->getAdWebView()Landroid/webkit/WebView;");
        if(!DexBridge.isSDKEnabled("com.renriria.sdk")) {
            return new WebView(SafeDK.getInstance().getApplicationContext());
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.renriria.sdk",
                "Lcom/renriria/sdk/AdZoneView;->getAdWebView()Landroid/webkit/WebView;");
        WebView webView = adWebView;
        instance.stopMeasure("Lcom/renriria/sdk/AdZoneView;->getAdWebView()Landroid/webkit/WebView;");
        return webView;
    }

    /**
     * Returns the shared adapter, which is null if construction ran while the SDK was disabled.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.NONE)
    AdRequestListener getAdRequestListener() {
        Logger.d("RenriRia|SafeDK: Execution> Lcom/renriria/sdk/AdZoneView;->getAdRequestListener()Lcom/renriria/sdk/AdRequestListener;");
        if(!DexBridge.isSDKEnabled("com.renriria.sdk")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.renriria.sdk",
                "Lcom/renriria/sdk/AdZoneView;->getAdRequestListener()Lcom/renriria/sdk/AdRequestListener;");
        AdRequestListener requestListener = adRequestListener;
        instance.stopMeasure("Lcom/renriria/sdk/AdZoneView;->getAdRequestListener()Lcom/renriria/sdk/AdRequestListener;");
        return requestListener;
    }

    /**
     * Null before a timer starts and after stopRefreshHandler. While the SDK is disabled an empty
     * object is returned instead.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.NONE)
    Handler getRefreshHandler() {
        Logger.d("RenriRia|SafeDK: Execution> Lcom/renriria/sdk/AdZoneView;->getRefreshHandler()Landroid/os/Handler;");
        if(!DexBridge.isSDKEnabled("com.renriria.sdk")) {
            return (Handler) DexBridge.generateEmptyObject("Landroid/os/Handler;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.renriria.sdk",
                "Lcom/renriria/sdk/AdZoneView;->getRefreshHandler()Landroid/os/Handler;");
        Handler handler = refreshHandler;
        instance.stopMeasure("Lcom/renriria/sdk/AdZoneView;->getRefreshHandler()Landroid/os/Handler;");
        return handler;
    }

    @VisibleForTesting(otherwise = VisibleForTesting.NONE)
    Runnable getRepeatableTask() {
        Logger.d("RenriRia|SafeDK: Execution> Lcom/renriria/sdk/AdZoneView;->getRepeatableTask()Ljava/lang/Runnable;");
        if(!DexBridge.isSDKEnabled("com.renriria.sdk")) {
            return (Runnable) DexBridge.generateEmptyObject("Ljava/lang/Runnable;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.renriria.sdk",
                "Lcom/renriria/sdk/AdZoneView;->getRepeatableTask()Ljava/lang/Runnable;");
        Runnable task = repeatableTask;
        instance.stopMeasure("Lcom/renriria/sdk/AdZoneView;->getRepeatableTask()Ljava/lang/Runnable;");
        return task;
    }

    /**
     * Holds the last resolved interval in seconds, or the default 60 before any timer has started.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.NONE)
    int getAutoRefreshInterval() {
        Logger.d("RenriRia|SafeDK: Execution> Lcom/renriria/sdk/AdZoneView;->getAutoRefreshInterval()I");
        if(!DexBridge.isSDKEnabled("com.renriria.sdk")) {
            return 0;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.renriria.sdk",
                "Lcom/renriria/sdk/AdZoneView;->getAutoRefreshInterval()I");
        int interval = autoRefreshInterval;
        instance.stopMeasure("Lcom/renriria/sdk/AdZoneView;->getAutoRefreshInterval()I");
        return interval;
    }

    /**
     * While the SDK is disabled an empty object is returned instead of the field.
     */
    public AdZoneExpandableType getAdExpandableType() {
        Logger.d("RenriRia|SafeDK: Execution> Lcom/renriria/sdk/AdZoneView;->getAdExpandableType()Lcom/renriria/sdk/AdZoneExpandableType;");
        if(!DexBridge.isSDKEnabled("com.renriria.sdk")) {
            return (AdZoneExpandableType) DexBridge.generateEmptyObject("Lcom/renriria/sdk/AdZoneExpandableType;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.renriria.sdk",
                "Lcom/renriria/sdk/AdZoneView;->getAdExpandableType()Lcom/renriria/sdk/AdZoneExpandableType;");
        AdZoneExpandableType type = adExpandableType;
        instance.stopMeasure("Lcom/renriria/sdk/AdZoneView;->getAdExpandableType()Lcom/renriria/sdk/AdZoneExpandableType;");
        return type;
    }

    /**
     * Returns the request from the last loadAd. It may already have been cleared by clearAd, since
     * the field is never set back to null.
     */
    public AdRequest getExpandableRequest() {
        Logger.d("RenriRia|SafeDK: Execution> Lcom/renriria/sdk/AdZoneView;->getExpandableRequest()Lcom/renriria/sdk/AdRequest;");
        if(!DexBridge.isSDKEnabled("com.renriria.sdk")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.renriria.sdk",
                "Lcom/renriria/sdk/AdZoneView;->getExpandableRequest()Lcom/renriria/sdk/AdRequest;");
        AdRequest request = adRequest;
        instance.stopMeasure("Lcom/renriria/sdk/AdZoneView;->getExpandableRequest()Lcom/renriria/sdk/AdRequest;");
        return request;
    }

    /**
     * Reflects only the switch; a timer may not be running until the next loadAd.
     */
    public boolean isAutoRefreshEnabled() {
        Logger.d("RenriRia|SafeDK: Execution> Lcom/renriria/sdk/AdZoneView;->isAutoRefreshEnabled()Z");
        if(!DexBridge.isSDKEnabled("com.renriria.sdk")) {
            return false;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.renriria.sdk",
                "Lcom/renriria/sdk/AdZoneView;->isAutoRefreshEnabled()Z");
        boolean enabled = autoRefreshEnabled;
        instance.stopMeasure("Lcom/renriria/sdk/AdZoneView;->isAutoRefreshEnabled()Z");
        return enabled;
    }

    /**
     * Builds the request through AdZone.createExpandableRequest with this view's context, the
     * shared adapter and the current type. So the type in force when loadAd runs is the one the
     * request carries.
     */
    AdRequest createAdRequest(@NonNull final String adZoneId) {
        Logger.d("RenriRia|SafeDK: Execution> Lcom/renriria/sdk/AdZoneView;->a(Ljava/lang/String;)Lcom/renriria/sdk/AdRequest;");
        if(!DexBridge.isSDKEnabled("com.renriria.sdk")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.renriria.sdk",
                "Lcom/renriria/sdk/AdZoneView;->a(Ljava/lang/String;)Lcom/renriria/sdk/AdRequest;");
        AdRequest request = AdZone.createExpandableRequest(getContext(), adZoneId, adRequestListener, adExpandableType);
        instance.stopMeasure("Lcom/renriria/sdk/AdZoneView;->a(Ljava/lang/String;)Lcom/renriria/sdk/AdRequest;");
        return request;
    }

    /**
     * Enable this view for automatic refresh of adZone Request at regular intervals
     */
    public void enableAutoRefresh(final boolean enable) {
        Logger.d("RenriRia|SafeDK: Execution> Lcom/renriria/sdk/AdZoneView;->enableAutoRefresh(Z)V");
        if(!DexBridge.isSDKEnabled("com.renriria.sdk")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.renriria.sdk", "Lcom/renriria/sdk/AdZoneView;->enableAutoRefresh(Z)V");
        // Enabling only sets the switch, and the timer begins at the next loadAd. Disabling also
        // stops a running timer at once.
        AdZoneLogger.sharedLogger().debug("AdZoneView", "AdZone auto refresh is set to " + enable) ;
        autoRefreshEnabled = enable;
        if(!enable) {
            stopRefreshHandler();
        }
        instance.stopMeasure("Lcom/renriria/sdk/AdZoneView;->enableAutoRefresh(Z)V");
    }

    /**
     * Load an ad request to be shown within this view. Ad display trigger is requestor's choice and has to be manually invoked using showAd() API.
     */
    public void loadAd(final String adZoneId, final AdZoneViewListener adZoneViewListener) {
        Logger.d("RenriRia|SafeDK: Execution> Lcom/renriria/sdk/AdZoneView;->loadAd(Ljava/lang/String;Lcom/renriria/sdk/AdZoneViewListener;)V");
        if(!DexBridge.isSDKEnabled("com.renriria.sdk")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.renriria.sdk",
                "Lcom/renriria/sdk/AdZoneView;->loadAd(Ljava/lang/String;Lcom/renriria/sdk/AdZoneViewListener;)V");
        // Holds this view's monitor while the request and listener are swapped. onMeasure and
        // canRefresh take the same lock.
        synchronized(this) {
            // For a null or empty id, only the passed listener hears E_30400. The stored request,
            // the stored listener and the timer are left unchanged.
            if(TextUtils.isEmpty(adZoneId)) {
                if(adZoneViewListener != null) {
                    adZoneViewListener.OnFailed(AdZoneView.this, AdZoneError.E_30400);
                }
            } else {
                // The old request is cleared before being replaced. The new listener is stored
                // before the request is built, so the adapter routes even the earliest events to
                // it.
                if(adRequest != null) {
                    adRequest.clear();
                }
                listener = adZoneViewListener;
                adRequest = createAdRequest(adZoneId);
                // Starts the timer on a first load. On a reload from a tick it finds the timer
                // active and only logs.
                startRefreshHandler();
            }
        }
        instance.stopMeasure("Lcom/renriria/sdk/AdZoneView;->loadAd(Ljava/lang/String;Lcom/renriria/sdk/AdZoneViewListener;)V");
    }

    /**
     * Call this only after an ad is loaded for this view to be shown.
     */
    public void showAd() {
        // Fails with E_30502 to the listener unless a request exists and reports ready. Otherwise
        // it tears down any old web view, builds a new one and hands it to the request, then makes
        // this view visible.
        Logger.d("RenriRia|SafeDK: Execution> Lcom/renriria/sdk/AdZoneView;->showAd()V");
        if(!DexBridge.isSDKEnabled("com.renriria.sdk")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.renriria.sdk", "Lcom/renriria/sdk/AdZoneView;->showAd()V");
        if(adRequest != null && adRequest.isReadyToShow()) {
            if(adWebView != null) {
                AdZoneLogger.sharedLogger().debug("AdZoneView", "Clear existing Webview ");
                // The old web view is stopped, its client detached, and it is removed and destroyed
                // before a new one is built. This keeps it from loading or reporting into a view
                // that is going away.
                adWebView.stopLoading();
                adWebView.setWebViewClient(null);
                AdZoneLogger.sharedLogger().debug("AdZoneView", "Remove from existing AdZoneView ");
                removeView(adWebView);
                adWebView.destroy();
                adWebView = null;
            }
            createAdWebView(getContext());
            // The size type travels with the web view under the FM_WebViewSize id, set before
            // showInWebView so it is present when the request starts displaying.
            adWebView.setTag(R.id.FM_WebViewSize, adExpandableType);
            adRequest.showInWebView(adWebView);
            setVisibility(VISIBLE);
            // Reset so an earlier focus loss doesn't block refresh of the ad just shown.
            windowFocused = true;
        } else {
            if(listener != null) {
                listener.OnFailed(AdZoneView.this, AdZoneError.E_30502);
            }
        }
        instance.stopMeasure("Lcom/renriria/sdk/AdZoneView;->showAd()V");
    }

    /**
     * Call this to clear ad display
     */
    public void clearAd() {
        // Clears the request and stops the timer. The web view, the request reference and the
        // listener stay in place. An exception from either step is reported to the listener as
        // E_30700.
        Logger.d("RenriRia|SafeDK: Execution> Lcom/renriria/sdk/AdZoneView;->clearAd()V");
        if(!DexBridge.isSDKEnabled("com.renriria.sdk")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.renriria.sdk", "Lcom/renriria/sdk/AdZoneView;->clearAd()V");
        try {
            if(adRequest != null) {
                adRequest.clear();
            }
            stopRefreshHandler();
        } catch (Exception ex) {
            if(listener != null) {
                listener.OnFailed(AdZoneView.this, AdZoneError.E_30700);
            }
        }
        instance.stopMeasure("Lcom/renriria/sdk/AdZoneView;->clearAd()V");
    }

    /**
     * Stores the type and resizes at once if a web view exists, returning this for chaining (an
     * empty object while the SDK is disabled). The current request keeps the type it was built
     * with; the next loadAd uses the new one.
     */
    public AdZoneView setAdSize(@NonNull AdZoneExpandableType adSize) {
        Logger.d("RenriRia|SafeDK: Execution> Lcom/renriria/sdk/AdZoneView;->setAdSize(Lcom/renriria/sdk/AdZoneExpandableType;)Lcom/renriria/sdk/AdZoneView;");
        if(!DexBridge.isSDKEnabled("com.renriria.sdk")) {
            return (AdZoneView) DexBridge.generateEmptyObject("Lcom/renriria/sdk/AdZoneView;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.renriria.sdk",
                "Lcom/renriria/sdk/AdZoneView;->setAdSize(Lcom/renriria/sdk/AdZoneExpandableType;)Lcom/renriria/sdk/AdZoneView;");
        adExpandableType = adSize;
        adjustSize();
        instance.stopMeasure("Lcom/renriria/sdk/AdZoneView;->setAdSize(Lcom/renriria/sdk/AdZoneExpandableType;)Lcom/renriria/sdk/AdZoneView;");
        return this;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Logger.d("RenriRia|SafeDK: Execution> Lcom/renriria/sdk/AdZoneView;->onMeasure(II)V");
        // While the SDK is disabled the frame is measured normally, then forced to 0 by 0 so it
        // takes no space.
        if(!DexBridge.isSDKEnabled("com.renriria.sdk")) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            setMeasuredDimension(0, 0);
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.renriria.sdk", "Lcom/renriria/sdk/AdZoneView;->onMeasure(II)V");
        synchronized(this) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            updateBounds();
        }
        instance.stopMeasure("Lcom/renriria/sdk/AdZoneView;->onMeasure(II)V");
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        Logger.d("RenriRia|SafeDK: Execution> Lcom/renriria/sdk/AdZoneView;->onWindowFocusChanged(Z)V");
        if(!DexBridge.isSDKEnabled("com.renriria.sdk")) {
            super.onWindowFocusChanged(hasWindowFocus);
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.renriria.sdk",
                "Lcom/renriria/sdk/AdZoneView;->onWindowFocusChanged(Z)V");
        super.onWindowFocusChanged(hasWindowFocus);
        // Stored for canRefresh, then passed on to the request.
        windowFocused = hasWindowFocus;
        AdZoneLogger.sharedLogger().debug("AdZoneView", "AdZoneview window focus changed " + hasWindowFocus);
        if(adRequest != null) {
            adRequest.notifyWindowFocusChange(hasWindowFocus);
        }
        instance.stopMeasure("Lcom/renriria/sdk/AdZoneView;->onWindowFocusChanged(Z)V");
    }

    /**
     * changedView may be this view or an ancestor. VISIBLE maps to true, and INVISIBLE or GONE map
     * to false on the request.
     */
    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        Logger.d("RenriRia|SafeDK: Execution> Lcom/renriria/sdk/AdZoneView;->onVisibilityChanged(Landroid/view/View;I)V");
        if(!DexBridge.isSDKEnabled("com.renriria.sdk")) {
            super.onVisibilityChanged(changedView, visibility);
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.renriria.sdk",
                "Lcom/renriria/sdk/AdZoneView;->onVisibilityChanged(Landroid/view/View;I)V");
        if(adRequest != null) {
            if(visibility == VISIBLE) {
                adRequest.setVisibility(true);
            } else {
                adRequest.setVisibility(false);
            }
        }
        instance.stopMeasure("Lcom/renriria/sdk/AdZoneView;->onVisibilityChanged(Landroid/view/View;I)V");
    }

    /**
     * A tick reloads only when auto refresh is on, the window has focus and the ad isn't expanded.
     * Example: enabled and focused but expanded gives false, so the tick only re-posts.
     */
    protected boolean canRefresh() {
        Logger.d("RenriRia|SafeDK: Execution> Lcom/renriria/sdk/AdZoneView;->a()Z");
        if(!DexBridge.isSDKEnabled("com.renriria.sdk")) {
            return false;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.renriria.sdk", "Lcom/renriria/sdk/AdZoneView;->a()Z");
        boolean refreshable;
        synchronized(this) {
            if(autoRefreshEnabled && windowFocused && !expanded) {
                AdZoneLogger.sharedLogger().debug("AdZoneView", "AdZoneView can be refreshed ");
                refreshable = true;
            } else {
                AdZoneLogger.sharedLogger().debug("AdZoneView", "AdZoneView cannot be refreshed ");
                refreshable = false;
            }
        }
        instance.stopMeasure("Lcom/renriria/sdk/AdZoneView;->a()Z");
        return refreshable;
    }

    /**
     * Called by each tick. With no request the listener gets E_30400. Otherwise, when canRefresh
     * allows, loadAd reloads the same unit id with the same listener, which clears and replaces
     * the request. It doesn't call showAd, so displaying the new ad is left to the caller.
     */
    protected void autoLoadAd() {
        Logger.d("RenriRia|SafeDK: Execution> Lcom/renriria/sdk/AdZoneView;->b()V");
        if(!DexBridge.isSDKEnabled("com.renriria.sdk")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.renriria.sdk", "Lcom/renriria/sdk/AdZoneView;->b()V");
        AdZoneLogger.sharedLogger().debug("AdZoneView", "Attempt to auto load AdZoneView");
        if(adRequest == null) {
            if(listener != null) {
                listener.OnFailed(AdZoneView.this, AdZoneError.E_30400);
            }
        } else {
            if(canRefresh()) {
                loadAd(adRequest.adUnitID, listener);
            }
        }
        instance.stopMeasure("Lcom/renriria/sdk/AdZoneView;->b()V");
    }
}
