package com.safedk.android.internal.partials;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebView;

/** Network access under the com.draratix key (see NetworkBridge). */
public class DraraTixNetworkBridge {
    public static NetworkInfo connectivityManagerGetActiveNetworkInfo(ConnectivityManager cm) {
        return NetworkBridge.connectivityManagerGetActiveNetworkInfo("com.draratix", cm);
    }

    public static boolean networkInfoIsConnectedOrConnecting(NetworkInfo info) {
        return NetworkBridge.isNetworkEnabled("com.draratix") && info.isConnectedOrConnecting();
    }

    public static void webviewLoadUrl(WebView webView, String url) {
        NetworkBridge.webviewLoadUrl("com.draratix", webView, url);
    }
}
