/*
 * Forwards WebView navigation, error and page-finished callbacks to an optional WindVaneListener
 * and lets an optional UrlFilter block navigations. setFilter and setListener may be called at any
 * time, and each callback reads the current field and skips it when null. Resource loads and
 * finished pages are also reported to CreativeInfoManager and MobvistaNetworkBridge.
 */
package com.mobvista.msdk.mvjscommon.base;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mobvista.msdk.mvjscommon.windvane.WindVaneListener;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager;
import com.safedk.android.internal.partials.MobvistaNetworkBridge;
import com.safedk.android.utils.Logger;

public class BaseWebViewClient extends WebViewClient {
    private UrlFilter mFilter;
    private WindVaneListener mListener;

    public final void setFilter(UrlFilter filter) {
        this.mFilter = filter;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true stops the WebView from loading the URL and also skips the listener;
        // otherwise the listener is told and the base result, false, lets the page load normally.
        if (this.mFilter != null && this.mFilter.shouldIntercept(url)) {
            return true;
        } else {
            if (this.mListener != null) {
                this.mListener.onShouldOverrideUrlLoading();
            }

            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (this.mListener != null) {
            this.mListener.onReceivedError(view, errorCode, description, failingUrl);
        }

    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // The base implementation cancels the request, so the listener is told only after the load
        // has already been refused.
        super.onReceivedSslError(view, handler, error);
        if (this.mListener != null) {
            this.mListener.onReceivedSslError();
        }

    }

    public final void setListener(WindVaneListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onLoadResource(WebView webView, String url) {
        super.onLoadResource(webView, url);
        CreativeInfoManager.onResourceLoaded("com.mobvista", url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Logger.d("Mobvista|SafeDK: Execution> Lcom/mobvista/msdk/mvjscommon/base/b;->onPageFinished(Landroid/webkit/WebView;Ljava/lang/String;)V");
        // Called before timing starts, so this notification is not counted in the measured time.
        MobvistaNetworkBridge.webViewOnPageFinished(view, url);
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.mobvista",
                "Lcom/mobvista/msdk/mvjscommon/base/b;->onPageFinished(Landroid/webkit/WebView;Ljava/lang/String;)V");
        super.onPageFinished(view, url);
        if (mListener != null) {
            mListener.onPageFinished(view, url);
        }
        stats.stopMeasure("Lcom/mobvista/msdk/mvjscommon/base/b;->onPageFinished(Landroid/webkit/WebView;Ljava/lang/String;)V");
    }
}
