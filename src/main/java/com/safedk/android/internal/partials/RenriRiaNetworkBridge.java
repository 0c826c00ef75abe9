package com.safedk.android.internal.partials;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/** Network access under the com.renriria.sdk key (see NetworkBridge). */
public class RenriRiaNetworkBridge {
    private static final String SDK = "com.renriria.sdk";

    public static NetworkInfo connectivityManagerGetActiveNetworkInfo(ConnectivityManager cm) {
        return NetworkBridge.connectivityManagerGetActiveNetworkInfo(SDK, cm);
    }

    public static boolean networkInfoIsConnected(NetworkInfo info) {
        return NetworkBridge.isNetworkEnabled(SDK) && info.isConnected();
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
