package com.renriria.sdk;

import android.net.Uri;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

/**
 * Routes the creative's messages by URL scheme: fm:// to FractionalHandler, log:// to LogHandler
 * (each registers itself here), mraid:// to the MraidHandler tagged on the web view. Within a
 * scheme the host names the message; unknown ones go to the scheme's "*" callback.
 */
class MessageRouter {
    final AdRequest adRequest;
    private final Map<String, SchemeMessageHandler> handlers = new HashMap<>();
    private Callback<WebView, Uri> pageLoadListener;

    MessageRouter(AdRequest adRequest) {
        this.adRequest = adRequest;
        FractionalHandler.register(this, adRequest);
        LogHandler.register(this);
    }

    void registerHandler(String scheme, SchemeMessageHandler handler) {
        if (scheme != null && handler != null) {
            handlers.put(scheme.toLowerCase(), handler);
        }
    }

    void setPageLoadListener(Callback<WebView, Uri> pageLoadListener) {
        this.pageLoadListener = pageLoadListener;
    }

    /** True when a handler took the URL, so the web view does not load it. */
    @SuppressWarnings("unchecked")
    boolean routeUrl(WebView view, Uri uri) {
        String scheme = uri == null ? null : uri.getScheme();
        if (scheme == null) {
            return false;
        }
        Object mraid = view == null ? null : view.getTag(R.id.FM_MRAIDHandler);
        if (scheme.equalsIgnoreCase("mraid") && mraid instanceof MraidHandler) {
            return ((MraidHandler) mraid).handle(uri);
        }
        SchemeMessageHandler handler = handlers.get(scheme.toLowerCase());
        if (handler == null) {
            return false;
        }
        Callback callback = handler.lookup(uri.getHost());
        if (callback == null) {
            callback = handler.lookup("*");
        }
        if (callback != null) {
            callback.accept(view, uri);
        }
        return true;
    }

    void dispatchPageLoaded(WebView view, Uri uri) {
        if (pageLoadListener != null) {
            pageLoadListener.accept(view, uri);
        }
    }
}
