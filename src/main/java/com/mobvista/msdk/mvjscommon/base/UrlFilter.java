package com.mobvista.msdk.mvjscommon.base;

/**
 * Takes the URLs that a BaseWebView is not to load itself.
 */
public interface UrlFilter {
    boolean shouldIntercept(String url);
}
