/*
 * Binds the fm message scheme of one ad request's WebView to that request's life cycle. register
 * builds a FractionalHandler around the request, maps each fm command name to a handler method in
 * a SchemeMessageHandler, registers it under fm and installs a page-load listener on the router.
 * No bids and fail loads become E_30401 load failures, loadfailure and showadfailure become show
 * failures, showadsuccess shows the creative, and a page load on the close URL closes the ad. The
 * version message sets a string shared by all instances.
 */
package com.renriria.sdk;

import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.webkit.WebView;

class FractionalHandler {
    /**
     * Static, so the latest version message from any ad request overwrites it; null until one
     * arrives, or when the message lacks versionString.
     */
    static private String versionString;
    private AdRequest adRequest;

    FractionalHandler(@NonNull AdRequest request){
        this.adRequest = request;
    }

    /**
     * Returns false and registers nothing when either argument is null; otherwise each call
     * creates new handler objects bound to the given request.
     */
    static boolean register(final MessageRouter messageRouter, final AdRequest adRequest) {

        if (messageRouter == null) {
            AdZoneLogger.sharedLogger().info("Fractional", "Failed to register Fractional handler, empty message handler.");
            return false;
        }else if(adRequest == null) {
            AdZoneLogger.sharedLogger().info("Fractional", "Failed to register Fractional handler, empty ad request.");
            return false;
        }

        final FractionalHandler fractionalHandler =  new FractionalHandler(adRequest);
        final SchemeMessageHandler schemeMessageHandler = new SchemeMessageHandler();

        schemeMessageHandler.register("version", new Callback<WebView,Uri>(){
            @Override
            public void accept(WebView webview, Uri uri) {
                fractionalHandler.handleVersion(uri);
            }
        });

        schemeMessageHandler.register("failload", new Callback<WebView, Uri>() {
            @Override
            public void accept(WebView webview, Uri uri) {
                fractionalHandler.handleFailLoad(uri);
            }
        });

        schemeMessageHandler.register("nobid", new Callback<WebView, Uri>() {
            @Override
            public void accept(WebView webview, Uri uri) {
                fractionalHandler.handleNoBid(uri);
            }
        });

        schemeMessageHandler.register("loadsuccess", new Callback<WebView, Uri>() {
            @Override
            public void accept(WebView webview, Uri uri) {
                fractionalHandler.handleLoadSuccess(uri);
            }
        });

        schemeMessageHandler.register("loadfailure", new Callback<WebView, Uri>() {
            @Override
            public void accept(WebView webview, Uri uri) {
                fractionalHandler.handleLoadFailure(uri);
            }
        });

        schemeMessageHandler.register("showadsuccess", new Callback<WebView, Uri>() {
            @Override
            public void accept(WebView webview, Uri uri) {
                fractionalHandler.handleShowAdSuccess(uri);
            }
        });

        schemeMessageHandler.register("showadfailure", new Callback<WebView, Uri>() {
            @Override
            public void accept(WebView webview, Uri uri) {
                fractionalHandler.handleShowAdFailure(uri);
            }
        });

        // Registered under "*"; its handler only logs the URL as unknown.
        schemeMessageHandler.register("*",new Callback<WebView,Uri>(){
            @Override
            public void accept(WebView webview, Uri uri) {
                fractionalHandler.handleUnknownMessage(uri);
            }
        });

        schemeMessageHandler.register("shouldrewarduser",new Callback<WebView,Uri>(){
            @Override
            public void accept(WebView webview, Uri uri) {
                fractionalHandler.handleShouldRewardUser(uri);
            }
        });

        // Register the above handlers to the message router.
        messageRouter.registerHandler("fm", schemeMessageHandler);
        // Register the page load handler to the message router.
        messageRouter.setPageLoadListener(new Callback<WebView, Uri>() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void accept(WebView webView, Uri uri) {
                fractionalHandler.handlePageLoad(webView,uri);
            }
        });
        return true;
    }

    static String getVersionString(){
        return versionString;
    }

    private static void parseVersion(@NonNull Uri uri) {
        versionString = uri.getQueryParameter("versionString");
    }

    private void handleVersion(final Uri uri){
        parseVersion(uri);
    }


    private void handleFailLoad(final Uri uri){
        AdZoneLogger.sharedLogger().warning("Fractional", "Fail load " + uri.toString());
        adRequest.notifyLoadFailure(AdZoneError.E_30401);
    }

    private void handleNoBid(final Uri uri){
        AdZoneLogger.sharedLogger().warning("Fractional", "Ad request failed " + uri.toString());
        adRequest.notifyLoadFailure(AdZoneError.E_30401);
    }

    private void handleShouldRewardUser(final Uri uri) {
        AdZoneLogger.sharedLogger().debug("Fractional", "shouldrewarduser " + uri.toString());
        // Only rewarded requests are cast and granted a reward; for any other ad type the message
        // is just logged.
        if(adRequest.getAdType() == AdRequest.AdType.REWARDED) {
            ((RewardedAdRequest)adRequest).grantReward();
        }
    }

    /**
     * Only logs; a loadsuccess message leaves the request unchanged.
     */
    private void handleLoadSuccess(final Uri uri){
        AdZoneLogger.sharedLogger().debug("Fractional", "onloadsuccess " + uri.toString());
    }

    /**
     * A loadfailure message is mapped to a show failure with E_30503, not to notifyLoadFailure.
     */
    private void handleLoadFailure(final Uri uri){
        AdZoneLogger.sharedLogger().debug("Fractional", "onloadfailure " + uri.toString());
        adRequest.notifyShowFailure(AdZoneError.E_30503);
    }

    private void handleShowAdSuccess(final Uri uri){
        AdZoneLogger.sharedLogger().debug("Fractional", "onshowadsuccess " + uri.toString());
        adRequest.showAdCreative();
    }

    private void handleShowAdFailure(final Uri uri){
        AdZoneLogger.sharedLogger().debug("Fractional", "onshowadfailure " + uri.toString());
        adRequest.notifyShowFailure(AdZoneError.E_30504);
    }


    private void handleUnknownMessage(final Uri uri){
        AdZoneLogger.sharedLogger().warning("Fractional", "Unknown Message: " + uri.toString());
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private boolean handlePageLoad(final WebView webView, final Uri uri) {
        boolean result = false;

        if(webView != null && uri != null) {
            if (uri.toString().equals(webView.getResources().getString(R.string.clearURLPath))) {
                result = false;
            } else if (uri.toString().contains(AdZoneCore.getInstance().getCloseUrl())) {
                // close navigation has been initiated.
                adRequest.closeAd();
                result = true;
            } else {
                result = true;
            }
        }
        return result;

    }

}
