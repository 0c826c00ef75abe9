package com.safedk.android.internal.partials;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebView;

import com.safedk.android.SafeDK;
import com.safedk.android.SafeDK2;
import com.safedk.android.analytics.StatsCollector;
import com.safedk.android.analytics.brandsafety.BrandSafetyTracker;
import com.safedk.android.analytics.brandsafety.BrandSafetyUtils;
import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager;
import com.safedk.android.analytics.events.NetworkStatsEvent;
import com.safedk.android.internal.SdkToggles;
import com.safedk.android.utils.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * The network gate of each SDK, the request reports (NetworkStatsEvent), and the network
 * operations that several per-SDK bridges share. A denied operation fails the way the wrapped
 * call fails: null or false for connectivity, IOException for connections, a dropped load.
 */
public class NetworkBridge {
    private static final String TAG = "SafeDKNetwork";

    public static boolean isNetworkEnabled(String sdkPackage) {
        SdkToggles toggles = SafeDK2.getInstance().getSdkConfig(sdkPackage);
        boolean enabled = toggles.isEnabled("master") && toggles.isEnabled("network");
        if (!enabled) {
            Logger.d(TAG, "Partial-Network> blocked for " + sdkPackage);
        }
        return enabled;
    }

    /** Reports one request of the SDK, its latency counted from startMs. */
    public static void monitorRequest(String sdkPackage, long startMs, String url) {
        report(sdkPackage, "http", startMs, url);
    }

    /** A web view load whose SDK is known only from the web view's class. */
    public static void logWebviewLoadURLRequest(WebView webView, String url) {
        report(BrandSafetyUtils.getSdkPackageByClass(webView.getClass().getName()), "webview", System.currentTimeMillis(), url);
    }

    /** A page the SDK's web view finished: the web view is the SDK's from now on. */
    public static void logWebviewPageFinished(WebView webView, String url, String sdkPackage) {
        Logger.d(TAG, "Partial-Network> page finished for " + sdkPackage + ": " + url);
        BrandSafetyTracker tracker = SafeDK.getInstance().getBrandSafetyTracker();
        if (tracker != null) {
            tracker.onWebViewPageFinished(webView, sdkPackage);
        }
    }

    private static void report(String sdkPackage, String requestType, long startMs, String url) {
        StatsCollector.getInstance().addEvent(new NetworkStatsEvent(sdkPackage, requestType, System.currentTimeMillis() - startMs, url));
    }

    static NetworkInfo connectivityManagerGetActiveNetworkInfo(String sdkPackage, ConnectivityManager cm) {
        return isNetworkEnabled(sdkPackage) ? cm.getActiveNetworkInfo() : null;
    }

    static void webviewLoadUrl(String sdkPackage, WebView webView, String url) {
        if (isNetworkEnabled(sdkPackage)) {
            report(sdkPackage, "webview", System.currentTimeMillis(), url);
            webView.loadUrl(url);
        }
    }

    static void webViewOnPageFinished(String sdkPackage, WebView webView, String url) {
        logWebviewPageFinished(webView, url, sdkPackage);
    }

    static URLConnection urlOpenConnection(String sdkPackage, URL url) throws IOException {
        if (!isNetworkEnabled(sdkPackage)) {
            throw new IOException("Network access denied.");
        }
        return url.openConnection();
    }

    /** The stream goes through CreativeInfoManager, which follows the SDK's ad responses. */
    static InputStream urlConnectionGetInputStream(String sdkPackage, URLConnection connection) throws IOException {
        if (!isNetworkEnabled(sdkPackage)) {
            throw new IOException("Network access denied.");
        }
        long startMs = System.currentTimeMillis();
        String url = connection.getURL().toString();
        InputStream in = CreativeInfoManager.wrapInputStream(sdkPackage, url, connection.getInputStream(), connection.getHeaderFields());
        monitorRequest(sdkPackage, startMs, url);
        return in;
    }
}
