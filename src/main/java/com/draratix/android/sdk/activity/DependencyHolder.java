package com.draratix.android.sdk.activity;

import android.content.Context;

import com.draratix.android.sdk.ApiHelper;
import com.draratix.android.sdk.DraraTixOfferHolder;
import com.draratix.android.sdk.utility.OfferJSInterface;

/**
 * Hands the SDK's shared parts to the screens: one of each helper, and new web views, clients and
 * script bridges for each offer shown. apiHelper and getApiHelper() are the same object.
 */
public class DependencyHolder {
    private static DependencyHolder instance;

    public final ApiHelper apiHelper = new ApiHelper();
    public final VastVideoHelper vastVideoHelper = new VastVideoHelper();
    private final DraraTixOfferHolder offerHolder = new DraraTixOfferHolder();
    private final OfferViewerHandler handler = new OfferViewerHandler();
    private final MraidPreloadManager mraidPreloadManager = new MraidPreloadManager();

    public static synchronized DependencyHolder getInstance() {
        if ( instance == null ) {
            instance = new DependencyHolder();
        }
        return instance;
    }

    public ApiHelper getApiHelper() {
        return apiHelper;
    }

    public DraraTixOfferHolder getDraraTixOfferHolder() {
        return offerHolder;
    }

    public DraraTixWebView getWebView( Context context ) {
        return new DraraTixWebView( context );
    }

    public OfferViewerHandler getHandler() {
        return handler;
    }

    public OfferJSInterface getOfferJSInterface() {
        return new OfferJSInterface( handler );
    }

    public DraraTixWebViewClient getWebViewClient() {
        return new DraraTixWebViewClient();
    }

    public MraidPreloadManager getMraidPreloadManager() {
        return mraidPreloadManager;
    }

    public MraidJSInterface getMraidJSInterface() {
        return new MraidJSInterface( handler );
    }
}
