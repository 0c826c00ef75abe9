/*
 * Turns log-scheme messages from an ad's WebView into AdZoneLogger output. register maps the log,
 * warn, debug and error commands to the logger's log, warning, debug and error levels and
 * registers them under log on the router. Each writes the URL's message query parameter with the
 * tag LOG.
 */
package com.renriria.sdk;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.webkit.WebView;

class LogHandler {

    /**
     * Returns false without registering anything when the router is null; each successful call
     * creates a new handler set.
     */
    static boolean register(final MessageRouter messageRouter) {
        if (messageRouter == null) {
            AdZoneLogger.sharedLogger().info("LOG", "Failed to register MoPub handler, empty message handler.");
            return false;
        }

        final LogHandler handler = new LogHandler();
        final SchemeMessageHandler schemeMessageHandler = new SchemeMessageHandler();


        schemeMessageHandler.register("log", new Callback<WebView, Uri>() {
            @Override
            public void accept(WebView webview, Uri uri) {
                handler.logInfo(uri);
            }
        });

        schemeMessageHandler.register("warn", new Callback<WebView, Uri>() {
            @Override
            public void accept(WebView webview, Uri uri) {
                handler.logWarning(uri);
            }
        });

        schemeMessageHandler.register("debug", new Callback<WebView, Uri>() {
            @Override
            public void accept(WebView webview, Uri uri) {
                handler.logDebug(uri);
            }
        });

        schemeMessageHandler.register("error", new Callback<WebView, Uri>() {
            @Override
            public void accept(WebView webview, Uri uri) {
                handler.logError(uri);
            }
        });

        // Registered under "*"; its handler warns with the whole URL instead of a message
        // parameter.
        schemeMessageHandler.register("*",new Callback<WebView,Uri>(){
            @Override
            public void accept(WebView webview, Uri uri) {
                handler.handleUnknownMessage(uri);
            }
        });

        // Register the above handlers to the message router.
        messageRouter.registerHandler("log", schemeMessageHandler);
        return true;
    }

    private void handleUnknownMessage(final Uri uri){
        AdZoneLogger.sharedLogger().warning("LOG", "Unknown Message: " + uri.toString());
    }

    private void logError(final Uri uri){
        AdZoneLogger.sharedLogger().error("LOG", getMessageParam(uri));
    }

    private void logDebug(final Uri uri){
        AdZoneLogger.sharedLogger().debug("LOG", getMessageParam(uri));
    }

    private void logWarning(final Uri uri){
        AdZoneLogger.sharedLogger().warning("LOG", getMessageParam(uri));
    }

    private void logInfo(final Uri uri){
        AdZoneLogger.sharedLogger().log("LOG", getMessageParam(uri));
    }

    /**
     * Returns null when the URL has no message query parameter, and that null is passed to the
     * logger unchanged.
     */
    private String getMessageParam(@NonNull Uri uri) {
        if( uri == null) {
            return null;
        }
        return uri.getQueryParameter("message");
    }
}
