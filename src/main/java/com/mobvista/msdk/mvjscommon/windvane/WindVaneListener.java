package com.mobvista.msdk.mvjscommon.windvane;

import android.webkit.WebView;

/**
 * Hears a BaseWebViewClient's page events.
 */
public interface WindVaneListener {
    void onShouldOverrideUrlLoading();

    void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

    void onReceivedSslError();

    void onPageFinished(WebView view, String url);
}
