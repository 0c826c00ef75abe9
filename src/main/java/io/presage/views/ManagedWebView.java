package io.presage.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;

/**
 * A web view of an ad's layout: it tells its listeners of loads, overridden URLs, page starts
 * and ends, requests, going back and clicks, and passes events to its page's
 * window.presage.onEvent(name, value).
 */
public class ManagedWebView extends WebView implements ManagedView {
    private static final Gson gson = new Gson();

    private final String name;
    private volatile String currentUrl;
    private OnLoadUrlListener onLoadUrlListener;
    private OnOverrideUrlListener onOverrideUrlListener;
    private OnPageStartedListener onPageStartedListener;
    private OnPageFinishedListener onPageFinishedListener;
    private OnInterceptRequestListener onInterceptRequestListener;
    private OnGoBackListener onGoBackListener;

    @SuppressLint("SetJavaScriptEnabled")
    public ManagedWebView(Context context, String name) {
        super(context);
        this.name = name;
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (onOverrideUrlListener != null) {
                    onOverrideUrlListener.onOverrideUrl(view, request.getUrl().toString(), request.hasGesture());
                }
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                currentUrl = url;
                if (onPageStartedListener != null) {
                    onPageStartedListener.onPageStarted(ManagedWebView.this, url);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (onPageFinishedListener != null) {
                    onPageFinishedListener.onPageFinished(ManagedWebView.this, url);
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                if (onInterceptRequestListener != null) {
                    onInterceptRequestListener.onInterceptRequest(view, currentUrl, request.getUrl().toString());
                }
                return null;
            }
        });
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void loadUrl(String url) {
        currentUrl = url;
        if (onLoadUrlListener != null) {
            onLoadUrlListener.onLoadUrl(this, url);
        }
        super.loadUrl(url);
    }

    @Override
    public void goBack() {
        super.goBack();
        if (onGoBackListener != null) {
            onGoBackListener.onGoBack(this);
        }
    }

    /** Passes the event to the page. */
    public void sendEvent(String event, Object value) {
        evaluateJavascript("window.presage && window.presage.onEvent(" + gson.toJson(event) + ", "
                + gson.toJson(value) + ");", null);
    }

    public void cleanUp() {
        stopLoading();
        removeJavascriptInterface("layout");
        removeJavascriptInterface("ad");
        removeJavascriptInterface("sdk");
        destroy();
    }

    @Override
    public void setOnClickViewListener(final OnClickViewListener listener) {
        setOnClickListener(listener == null ? null : view -> listener.onClickView(this));
    }

    public void setOnLoadUrlListener(OnLoadUrlListener listener) {
        onLoadUrlListener = listener;
    }

    public void setOnOverrideUrlListener(OnOverrideUrlListener listener) {
        onOverrideUrlListener = listener;
    }

    public void setOnPageStartedListener(OnPageStartedListener listener) {
        onPageStartedListener = listener;
    }

    public void setOnPageFinishedListener(OnPageFinishedListener listener) {
        onPageFinishedListener = listener;
    }

    public void setOnInterceptRequestListener(OnInterceptRequestListener listener) {
        onInterceptRequestListener = listener;
    }

    public void setOnGoBackListener(OnGoBackListener listener) {
        onGoBackListener = listener;
    }

    public interface OnLoadUrlListener {
        void onLoadUrl(ManagedWebView webView, String url);
    }

    public interface OnOverrideUrlListener {
        void onOverrideUrl(WebView webView, String url, boolean isClickUrl);
    }

    public interface OnPageStartedListener {
        void onPageStarted(ManagedWebView webView, String url);
    }

    public interface OnPageFinishedListener {
        void onPageFinished(ManagedWebView webView, String url);
    }

    public interface OnInterceptRequestListener {
        void onInterceptRequest(WebView webView, String url, String requestUrl);
    }

    public interface OnGoBackListener {
        void onGoBack(ManagedWebView webView);
    }
}
