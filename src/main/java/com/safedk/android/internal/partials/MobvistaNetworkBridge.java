package com.safedk.android.internal.partials;

import android.webkit.WebView;

/** Network access under the com.mobvista key (see NetworkBridge). */
public class MobvistaNetworkBridge {
    public static void webViewOnPageFinished(WebView webView, String url) {
        NetworkBridge.webViewOnPageFinished("com.mobvista", webView, url);
    }
}
