package com.safedk.android.internal.partials;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebView;

import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/** Network access under the com.WelreNex key (see NetworkBridge). */
public class WelreNexNetworkBridge {
    private static final String SDK = "com.WelreNex";

    public static NetworkInfo connectivityManagerGetActiveNetworkInfo(ConnectivityManager cm) {
        return NetworkBridge.connectivityManagerGetActiveNetworkInfo(SDK, cm);
    }

    /** The markup goes to CreativeInfoManager first, which links it to its creative. */
    public static void webviewLoadDataWithBaseURL(WebView webView, String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        if (NetworkBridge.isNetworkEnabled(SDK)) {
            CreativeInfoManager.onDataLoadedToWebView(data, webView.toString(), SDK);
            webView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        }
    }

    public static void webviewLoadUrl(WebView webView, String url) {
        NetworkBridge.webviewLoadUrl(SDK, webView, url);
    }

    public static void webViewOnPageFinished(WebView webView, String url) {
        NetworkBridge.webViewOnPageFinished(SDK, webView, url);
    }

    public static URLConnection urlOpenConnection(URL url) throws IOException {
        return NetworkBridge.urlOpenConnection(SDK, url);
    }

    public static InputStream urlConnectionGetInputStream(URLConnection connection) throws IOException {
        return NetworkBridge.urlConnectionGetInputStream(SDK, connection);
    }
}
