/*
 * A WebView subclass whose page loads and chrome-client setup are gated by an SDK-enabled check
 * and timed. Each public load method logs, returns without loading when the SDK is disabled, and
 * otherwise wraps its matching Internal method in a start/stop measure. The Internal method sets
 * the load flag and then hands off to a private network method, which calls the real WebView load
 * only when network access is enabled for the package key. setWebChromeClient configures
 * WebSettings before installing the client and keeps a typed reference when the client is a bc.
 * Construction is timed across both constructors: the private one starts the measure and the
 * public one stops it.
 */
package com.chartboost.sdk.impl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.view.MotionEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.analytics.brandsafety.DetectTouchUtils;
import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.internal.partials.NetworkBridge;
import com.safedk.android.utils.Logger;

import java.util.Map;

public class bd
extends WebView {
    /**
     * Assigned only when the client passed to setWebChromeClientInternal is a bc; any other client
     * leaves the previous value in place, which is null until then.
     */
    private bc chromeClient;
    /**
     * Starts false and is set to true by the first load that reaches markLoadStartedInternal; no
     * shown code resets it.
     */
    private boolean loadStarted = false;

    // Records that a load was requested, measured when the SDK is enabled.
    private void markLoadStarted() {
        Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/bd;->a()V");
        if (!DexBridge.isSDKEnabled("com.chartboost")) {
            return;
        }
        // startMeasure and stopMeasure use the same method key, so the measured span is exactly
        // the internal call between them.
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("com.chartboost", "Lcom/chartboost/sdk/impl/bd;->a()V");
        this.markLoadStartedInternal();
        startTimeStats.stopMeasure("Lcom/chartboost/sdk/impl/bd;->a()V");
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        DexBridge.isSDKEnabled("com.chartboost");
        // The touch is reported before normal dispatch, and the result comes from super, so touch
        // handling itself is unchanged.
        DetectTouchUtils.webViewOnTouch(this, event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    @SuppressLint(value={"SetJavaScriptEnabled"})
    public void setWebChromeClient(WebChromeClient webChromeClient) {
        Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/bd;->setWebChromeClient(Landroid/webkit/WebChromeClient;)V");
        // When the SDK is disabled the client is still installed, but none of the WebSettings in
        // setWebChromeClientInternal are applied.
        if (!DexBridge.isSDKEnabled("com.chartboost")) {
            super.setWebChromeClient(webChromeClient);
            return;
        }
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("com.chartboost", "Lcom/chartboost/sdk/impl/bd;->setWebChromeClient(Landroid/webkit/WebChromeClient;)V");
        this.setWebChromeClientInternal(webChromeClient);
        startTimeStats.stopMeasure("Lcom/chartboost/sdk/impl/bd;->setWebChromeClient(Landroid/webkit/WebChromeClient;)V");
    }

    // Collapses the view to nothing while the SDK is disabled.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!DexBridge.isSDKEnabled("com.chartboost")) {
            this.setMeasuredDimension(0, 0);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void loadUrl(String url) {
        Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/bd;->loadUrl(Ljava/lang/String;)V");
        // Unlike setWebChromeClient, a disabled SDK drops the load entirely: nothing is passed to
        // super and the load flag stays unchanged.
        if (!DexBridge.isSDKEnabled("com.chartboost")) return;
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("com.chartboost", "Lcom/chartboost/sdk/impl/bd;->loadUrl(Ljava/lang/String;)V");
        this.loadUrlInternal(url);
        startTimeStats.stopMeasure("Lcom/chartboost/sdk/impl/bd;->loadUrl(Ljava/lang/String;)V");
    }

    @Override
    public void loadUrl(String url, Map<String, String> map) {
        Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/bd;->loadUrl(Ljava/lang/String;Ljava/util/Map;)V");
        if (!DexBridge.isSDKEnabled("com.chartboost")) {
            return;
        }
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("com.chartboost", "Lcom/chartboost/sdk/impl/bd;->loadUrl(Ljava/lang/String;Ljava/util/Map;)V");
        this.loadUrlWithHeadersInternal(url, map);
        startTimeStats.stopMeasure("Lcom/chartboost/sdk/impl/bd;->loadUrl(Ljava/lang/String;Ljava/util/Map;)V");
    }

    @Override
    public void loadData(String data, String mimeType, String encoding) {
        Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/bd;->loadData(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V");
        if (!DexBridge.isSDKEnabled("com.chartboost")) {
            return;
        }
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("com.chartboost", "Lcom/chartboost/sdk/impl/bd;->loadData(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V");
        this.loadDataInternal(data, mimeType, encoding);
        startTimeStats.stopMeasure("Lcom/chartboost/sdk/impl/bd;->loadData(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V");
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/bd;->loadDataWithBaseURL(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V");
        if (!DexBridge.isSDKEnabled("com.chartboost")) {
            return;
        }
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("com.chartboost", "Lcom/chartboost/sdk/impl/bd;->loadDataWithBaseURL(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V");
        this.loadDataWithBaseURLInternal(baseUrl, data, mimeType, encoding, historyUrl);
        startTimeStats.stopMeasure("Lcom/chartboost/sdk/impl/bd;->loadDataWithBaseURL(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V");
    }

    /**
     * Repeated loads leave the flag true, so calling this more than once has no further effect.
     */
    private void markLoadStartedInternal() {
        if (!this.loadStarted) {
            this.loadStarted = true;
        }
    }

    @SuppressLint(value={"SetJavaScriptEnabled"})
    public void setWebChromeClientInternal(WebChromeClient webChromeClient) {
        WebSettings webSettings = this.getSettings();
        // JavaScript is turned on for every page loaded after this client is set.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        // File access stays on, but pages loaded from file URLs may not read other file URLs or
        // content from any origin.
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        // Overview mode together with a wide viewport makes a page fit the view's width when first
        // shown.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setAllowContentAccess(true);
        if (Build.VERSION.SDK_INT >= 17) {
            // The setting exists only from API 17, so older devices keep the default gesture
            // requirement for media playback.
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);
        // Remote debugging is turned on only from API 19 and only when the app's manifest marks it
        // debuggable; the call is static, so it applies to all WebViews in the process.
        if (Build.VERSION.SDK_INT >= 19 && (this.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            this.setWebContentsDebuggingEnabled(true);
        }
        if (webChromeClient instanceof bc) {
            this.chromeClient = (bc)webChromeClient;
        }
        // The settings are applied before the client is installed, and this is the only path on
        // which an enabled SDK reaches super.setWebChromeClient.
        super.setWebChromeClient(webChromeClient);
    }

    private void networkLoadData(String data, String mimeType, String encoding) {
        Logger.d("ChartboostNetwork|SafeDK: Partial-Network> Lcom/chartboost/sdk/impl/bd;->safedk_webview_bd_webviewLoadData_172d49d32092f6f80826f3dca3960029(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V");
        // When network access is off the load is skipped, yet the caller has already set the load
        // flag.
        if (NetworkBridge.isNetworkEnabled("com.chartboost")) {
            super.loadData(data, mimeType, encoding);
        }
    }

    private void networkLoadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        Logger.d("ChartboostNetwork|SafeDK: Partial-Network> Lcom/chartboost/sdk/impl/bd;->safedk_webview_bd_webviewLoadDataWithBaseURL_558df8468e7a3606a3ca6ea19e01a100(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V");
        if (NetworkBridge.isNetworkEnabled("com.chartboost")) {
            // The raw data is handed to CreativeInfoManager.a with this view's toString and the
            // package key before the page is loaded.
            CreativeInfoManager.a(data, this.toString(), "com.chartboost");
            super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        }
    }

    private void networkLoadUrlWithHeaders(String url, Map additionalHttpHeaders) {
        Logger.d("ChartboostNetwork|SafeDK: Partial-Network> Lcom/chartboost/sdk/impl/bd;->safedk_webview_bd_webviewLoadUrl_9734b466488e157cba9b069557de2b55(Ljava/lang/String;Ljava/util/Map;)V");
        if (NetworkBridge.isNetworkEnabled("com.chartboost")) {
            // URL loads are logged through NetworkBridge with this view before forwarding; the
            // plain loadData path does no such logging.
            NetworkBridge.logWebviewLoadURLRequest(this, url);
            super.loadUrl(url, additionalHttpHeaders);
        }
    }

    private void networkLoadUrl(String url) {
        Logger.d("ChartboostNetwork|SafeDK: Partial-Network> Lcom/chartboost/sdk/impl/bd;->safedk_webview_bd_webviewLoadUrl_e3177bcd2c23ea94d3766e04b80fd51e(Ljava/lang/String;)V");
        if (NetworkBridge.isNetworkEnabled("com.chartboost")) {
            NetworkBridge.logWebviewLoadURLRequest(this, url);
            super.loadUrl(url);
        }
    }

    /**
     * Public, so a direct call skips the SDK-enabled check and timing in loadData but is still
     * subject to the network check.
     */
    public void loadDataInternal(String data, String mimeType, String encoding) {
        this.markLoadStarted();
        this.networkLoadData(data, mimeType, encoding);
    }

    /**
     * The header map is passed unchanged to the network method, which forwards it to
     * WebView.loadUrl.
     */
    public void loadUrlWithHeadersInternal(String url, Map<String, String> additionalHttpHeaders) {
        this.markLoadStarted();
        this.networkLoadUrlWithHeaders(url, additionalHttpHeaders);
    }

    public void loadDataWithBaseURLInternal(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        this.markLoadStarted();
        this.networkLoadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    public void loadUrlInternal(String url) {
        this.markLoadStarted();
        this.networkLoadUrl(url);
    }

    /**
     * Runs super(context) first, then starts the construction measure only when the SDK is
     * enabled; the public constructor stops it.
     */
    private bd(Context context, StartTimeStats startTimeStats) {
        super(context);
        Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/bd;-><init>(Landroid/content/Context;)V");
        DexBridge.startMeasureIfSDKEnabled("com.chartboost|Lcom/chartboost/sdk/impl/bd;-><init>(Landroid/content/Context;)V");
    }

    public bd(Context context) {
        // Delegating first ensures the measure is started before the stop call on the next lines.
        this(context, StartTimeStats.getInstance());
        Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/bd;-><init>(Landroid/content/Context;)V");
        // The stop is called on every path, including when the SDK was disabled and no measure was
        // started.
        StartTimeStats.getInstance().stopMeasure("Lcom/chartboost/sdk/impl/bd;-><init>(Landroid/content/Context;)V");
    }
}
