/*
 * Provides a WebView subclass that configures itself for script-driven pages and wraps its work in
 * start-time measurements gated by DexBridge's enabled check. Each constructor stores the context
 * and then runs initSettings, which installs a BaseWebViewClient and sets scrolling, storage, zoom
 * and database options. While the check passes, setWebViewClient keeps mWebViewClient pointing at
 * the latest BaseWebViewClient handed in, so setFilter reaches the active client. When the check
 * fails, onMeasure collapses the view to zero size, while reload and setWebViewClient still pass
 * straight to WebView.
 */
package com.mobvista.msdk.mvjscommon.base;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.analytics.brandsafety.DetectTouchUtils;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.internal.partials.MobvistaFilesBridge;
import com.safedk.android.utils.Logger;

import java.lang.reflect.Method;

/**
 * Configured WebView
 *
 */
public class BaseWebView extends WebView {

    /**
     * Stays null if the enabled check failed at construction, and then setFilter has nothing to
     * forward to.
     */
    public BaseWebViewClient mWebViewClient;

    /**
     * Set only when the enabled check passes in a constructor; initSettings reads it to find the
     * database directory.
     */
    protected Context mContext;

    public BaseWebView(Context context) {
        super(context);
        Logger.d("Mobvista|SafeDK: Execution> Lcom/mobvista/msdk/mvjscommon/base/BaseWebView;-><init>(Landroid/content/Context;)V");
        StartTimeStats stats = StartTimeStats.getInstance();
        Logger.d("Mobvista|SafeDK: Execution> Lcom/mobvista/msdk/mvjscommon/base/BaseWebView;-><init>(Landroid/content/Context;)V");
        // Settings are only applied while the SDK is enabled
        if (DexBridge.startMeasureIfSDKEnabled("com.mobvista|Lcom/mobvista/msdk/mvjscommon/base/BaseWebView;-><init>(Landroid/content/Context;)V")) {
            // Assigned before initSettings because that method dereferences mContext when
            // resolving the database path; reversing the two steps would throw a
            // NullPointerException.
            this.mContext = context;
            this.initSettings();
        }
        stats.stopMeasure("Lcom/mobvista/msdk/mvjscommon/base/BaseWebView;-><init>(Landroid/content/Context;)V");
    }

    /**
     * Layout inflation uses this two-argument constructor, so views declared in XML get the same
     * settings as ones built in code.
     */
    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Logger.d("Mobvista|SafeDK: Execution> Lcom/mobvista/msdk/mvjscommon/base/BaseWebView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V");
        StartTimeStats stats = StartTimeStats.getInstance();
        Logger.d("Mobvista|SafeDK: Execution> Lcom/mobvista/msdk/mvjscommon/base/BaseWebView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V");
        if (DexBridge.startMeasureIfSDKEnabled("com.mobvista|Lcom/mobvista/msdk/mvjscommon/base/BaseWebView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V")) {
            this.mContext = context;
            this.initSettings();
        }
        stats.stopMeasure("Lcom/mobvista/msdk/mvjscommon/base/BaseWebView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V");
    }

    public BaseWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Logger.d("Mobvista|SafeDK: Execution> Lcom/mobvista/msdk/mvjscommon/base/BaseWebView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;I)V");
        StartTimeStats stats = StartTimeStats.getInstance();
        Logger.d("Mobvista|SafeDK: Execution> Lcom/mobvista/msdk/mvjscommon/base/BaseWebView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;I)V");
        if (DexBridge.startMeasureIfSDKEnabled("com.mobvista|Lcom/mobvista/msdk/mvjscommon/base/BaseWebView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;I)V")) {
            this.mContext = context;
            this.initSettings();
        }
        stats.stopMeasure("Lcom/mobvista/msdk/mvjscommon/base/BaseWebView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;I)V");
    }

    /**
     * Re-checks the enabled flag itself, so a subclass calling it while disabled changes nothing;
     * timing starts only after that check, which keeps each startMeasure paired with the
     * stopMeasure at the end.
     */
    protected void initSettings() {
        Logger.d("Mobvista|SafeDK: Execution> Lcom/mobvista/msdk/mvjscommon/base/BaseWebView;->a()V");
        if (!DexBridge.isSDKEnabled("com.mobvista")) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.mobvista", "Lcom/mobvista/msdk/mvjscommon/base/BaseWebView;->a()V");

        // A client is created only when none is recorded yet, so a subclass that installed its own
        // BaseWebViewClient first keeps it; setWebViewClient runs through the override below,
        // which records the same instance again.
        if (this.mWebViewClient == null) {
            this.mWebViewClient = new BaseWebViewClient();
            this.setWebViewClient(this.mWebViewClient);
        }

        this.setHorizontalScrollBarEnabled(false);
        this.setVerticalScrollBarEnabled(false);
        this.setVerticalScrollBarEnabled(false);
        this.requestFocus();
        WebSettings settings = this.getSettings();
        settings.setAllowFileAccess(true);
        settings.setJavaScriptEnabled(true);
        settings.setAppCacheEnabled(true);
        // 5242880 bytes is 5 MiB (5 x 1024 x 1024) for the application cache.
        settings.setAppCacheMaxSize(5242880L);
        settings.setAllowFileAccess(true);
        settings.setBuiltInZoomControls(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        // setSupportZoom(false) turns zooming off overall, so the built-in zoom controls enabled
        // above have no zoom to drive.
        settings.setSupportZoom(false);
        settings.setSavePassword(false);
        settings.setDatabaseEnabled(true);
        // Wide viewport plus overview mode lay the page out at its declared viewport width and
        // then scale it down to fit the view.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        // Catching Throwable also covers NoSuchMethodError on API levels that lack this setter,
        // which is an Error rather than an Exception; setup continues either way.
        try {
            settings.setAllowUniversalAccessFromFileURLs(false);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            // setMixedContentMode exists only from API 21. Secure pages load no insecure scripts;
            // insecure images and media still load, as in a browser.
            if (Build.VERSION.SDK_INT >= 21) {
                settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (Build.VERSION.SDK_INT >= 5) {
            settings.setDatabaseEnabled(true);
            // getDir with mode 0 (private) creates or opens the app-private directory named
            // database; the database and geolocation stores share that one path.
            String databasePath = MobvistaFilesBridge.fileGetPath(mContext.getDir("database", 0));
            settings.setDatabasePath(databasePath);
            settings.setGeolocationEnabled(true);
            settings.setGeolocationDatabasePath(databasePath);
        }

        if (Build.VERSION.SDK_INT >= 11) {
            try {
                // Looked up by reflection, with any failure ignored, so where the method is absent
                // the on-screen zoom buttons just keep their default.
                Method zoomControlsMethod = WebSettings.class.getDeclaredMethod("setDisplayZoomControls", Boolean.TYPE);
                zoomControlsMethod.setAccessible(true);
                zoomControlsMethod.invoke(settings, false);
            } catch (Exception e) {
                ;
            }
        }

        stats.stopMeasure("Lcom/mobvista/msdk/mvjscommon/base/BaseWebView;->a()V");
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        DexBridge.isSDKEnabled("com.mobvista");
        // Each touch is handed to DetectTouchUtils before normal dispatch, whatever the enabled
        // check returned, and the page still receives the event.
        DetectTouchUtils.webViewOnTouch(BaseWebView.this, motionEvent);
        return super.dispatchTouchEvent(motionEvent);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // While disabled the view measures as 0 x 0, so it takes no room in a layout even though
        // the WebView still exists.
        if (!DexBridge.isSDKEnabled("com.mobvista")) {
            setMeasuredDimension(0, 0);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void reload() {
        Logger.d("Mobvista|SafeDK: Execution> Lcom/mobvista/msdk/mvjscommon/base/BaseWebView;->reload()V");
        // The disabled path still reloads; only the timing is skipped, so callers see the same
        // page behaviour either way.
        if (!DexBridge.isSDKEnabled("com.mobvista")) {
            super.reload();
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.mobvista", "Lcom/mobvista/msdk/mvjscommon/base/BaseWebView;->reload()V");
        super.reload();
        stats.stopMeasure("Lcom/mobvista/msdk/mvjscommon/base/BaseWebView;->reload()V");
    }

    public void setFilter(UrlFilter filter) {
        Logger.d("Mobvista|SafeDK: Execution> Lcom/mobvista/msdk/mvjscommon/base/BaseWebView;->setFilter(Lcom/mobvista/msdk/mvjscommon/base/a;)V");
        if (!DexBridge.isSDKEnabled("com.mobvista")) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.mobvista",
                "Lcom/mobvista/msdk/mvjscommon/base/BaseWebView;->setFilter(Lcom/mobvista/msdk/mvjscommon/base/a;)V");
        // If this is null, the filter is dropped rather than kept for a client set later.
        if (this.mWebViewClient != null) {
            this.mWebViewClient.setFilter(filter);
        }
        stats.stopMeasure("Lcom/mobvista/msdk/mvjscommon/base/BaseWebView;->setFilter(Lcom/mobvista/msdk/mvjscommon/base/a;)V");
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        Logger.d("Mobvista|SafeDK: Execution> Lcom/mobvista/msdk/mvjscommon/base/BaseWebView;->setWebViewClient(Landroid/webkit/WebViewClient;)V");
        // When disabled the client is installed but mWebViewClient is not updated, so setFilter
        // keeps targeting the previously recorded client.
        if (!DexBridge.isSDKEnabled("com.mobvista")) {
            super.setWebViewClient(client);
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.mobvista",
                "Lcom/mobvista/msdk/mvjscommon/base/BaseWebView;->setWebViewClient(Landroid/webkit/WebViewClient;)V");
        super.setWebViewClient(client);
        // Only BaseWebViewClient instances are recorded; a plain WebViewClient replaces the
        // recorded one on the view, and filters set afterwards go to a client that no longer gets
        // callbacks.
        if (client instanceof BaseWebViewClient) {
            mWebViewClient = (BaseWebViewClient) client;
        }
        stats.stopMeasure("Lcom/mobvista/msdk/mvjscommon/base/BaseWebView;->setWebViewClient(Landroid/webkit/WebViewClient;)V");
    }
}
