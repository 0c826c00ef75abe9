/*
 * WebViewClient for one ad request's WebView that routes in-page navigations to a MessageRouter
 * and reports page loads back to it. Both forms of shouldOverrideUrlLoading ask routeUrl first and
 * fall back to default handling only when it declines. onPageFinished feeds timing and network
 * hooks and then handlePageFinished, which skips the clear-page URL and otherwise posts a
 * PageLoadNotifier to run 100 ms later. Errors on the close URL or the bootloader script become a
 * show failure E_30504 on the request.
 */
package com.renriria.sdk;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.support.annotation.VisibleForTesting;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager;
import com.safedk.android.internal.partials.RenriRiaNetworkBridge;
import com.safedk.android.utils.Logger;

import java.lang.ref.WeakReference;

class AdZoneWebViewClient extends WebViewClient {

    /**
     * Built from the ad request in the constructor; the handlers registered on it decide which
     * URLs are consumed.
     */
    private final MessageRouter messageRouter;


    // ---------------------------------------------------------------------------------------------
    // Public API
    // ---------------------------------------------------------------------------------------------
    public AdZoneWebViewClient(AdRequest adRequest) {
        messageRouter = new MessageRouter(adRequest);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        AdZoneLogger.sharedLogger().debug("AdZoneWebViewClient", "Page Started - " + url);
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Uri urlLoading = Uri.parse(url);
        AdZoneLogger.sharedLogger().debug("AdZoneWebViewClient", "URL Loading A: " + url);
        // Short-circuits, so super is consulted only when no handler routed the URL; a routed URL
        // returns true and is not loaded by the WebView.
        return messageRouter.routeUrl(view, urlLoading) || super.shouldOverrideUrlLoading(view, url);
    }

    @TargetApi(21)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Uri urlLoading = request.getUrl();
        AdZoneLogger.sharedLogger().debug("AdZoneWebViewClient", "URL Loading B: for request "
                + request.getUrl() + " : " + request.getMethod()
                + " : MainFrame: " + request.isForMainFrame()
                + " : Gesture: " + request.hasGesture());
        return messageRouter.routeUrl(view, urlLoading) || super.shouldOverrideUrlLoading(view, request);
    }

    public void handlePageFinished(WebView view, String url) {
        Uri urlLoading = Uri.parse(url);
        AdZoneLogger.sharedLogger().debug("AdZoneWebViewClient", "Page Loaded - " + urlLoading);
        // Compares the address against the clearURLPath string resource, so loading that page
        // never notifies the handlers.
        if(urlLoading.toString().equals(view.getResources().getString(R.string.clearURLPath))){
            return;
        }else{
            notifyMessageHandlers(view,urlLoading);
        }
    }

    @TargetApi(23)
    @Override
    public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(webView, request, error);
        if(error != null) {
            AdZoneLogger.sharedLogger().debug("AdZoneWebViewClient", "URL onReceivedError for error: " + error.getDescription().toString());
        }
        if(request != null && request.getUrl()!= null) {
            AdZoneLogger.sharedLogger().debug("AdZoneWebViewClient", "onReceivedError for request "
                    + request.getUrl() + " : "
                    + request.getMethod() + " : "
                    + request.isForMainFrame());
            // Only logs unless the failing URL contains the core's close URL or names
            // bootloader.min.js, in which case the request's show fails with E_30504.
            if( request.getUrl().toString().contains(AdZoneCore.getInstance().getCloseUrl())
                    || (request.getUrl().toString().contains("bootloader.min.js") && messageRouter.adRequest !=null)){
                messageRouter.adRequest.notifyShowFailure(AdZoneError.E_30504);
            }
        }
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    void notifyMessageHandlers(WebView webview, Uri loadUrl) {
        AdZoneLogger.sharedLogger().debug("AdZoneWebViewClient", "Notify message handlers " + loadUrl);
        try {
            // A Handler built without arguments binds to the calling thread's looper, so this
            // needs a thread with one, such as the WebView callback thread; otherwise the
            // constructor throws and the catch only logs. postDelayed returns false when the queue
            // refuses the message.
            boolean published = new Handler().postDelayed(new PageLoadNotifier(messageRouter, webview, loadUrl), 100);
            if (!published) {
                AdZoneLogger.sharedLogger().error("AdZoneWebViewClient", "Failed to notify message handlers ");
            }
        }catch (Exception ex){
            AdZoneLogger.sharedLogger().error("AdZoneWebViewClient", "Failed to create notifier on page load " +ex.getMessage());
        }
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
        CreativeInfoManager.onResourceLoaded("com.renriria.sdk", url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Hooks run in order: the network bridge sees the finished page first, then
        // handlePageFinished runs between the timing calls.
        Logger.d("RenriRia|SafeDK: Execution> Lcom/renriria/sdk/f;->onPageFinished(Landroid/webkit/WebView;Ljava/lang/String;)V");
        RenriRiaNetworkBridge.webViewOnPageFinished(view, url);
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("com.renriria.sdk",
                "Lcom/renriria/sdk/f;->onPageFinished(Landroid/webkit/WebView;Ljava/lang/String;)V");
        handlePageFinished(view, url);
        startTimeStats.stopMeasure("Lcom/renriria/sdk/f;->onPageFinished(Landroid/webkit/WebView;Ljava/lang/String;)V");
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    static final class PageLoadNotifier implements Runnable{

        private final WeakReference<MessageRouter> routerRef;
        private final WeakReference<WebView> viewRef;
        private final WeakReference<Uri> uriRef;
        // Holds the address strongly while the notifier waits, so uriRef cannot lose it.
        private final Uri loadUri;

        protected PageLoadNotifier(final MessageRouter router, final WebView webView, final Uri loadUrl){
            routerRef = new WeakReference<MessageRouter>(router);
            viewRef = new WeakReference<WebView>(webView);
            uriRef = new WeakReference<Uri>(loadUrl);
            loadUri = loadUrl;
        }

        @Override
        public void run() {
            try {
                final MessageRouter router = routerRef.get();
                final WebView view = viewRef.get();
                final Uri loadURL = uriRef.get();
                AdZoneLogger.sharedLogger().debug("AdZoneWebViewClient", "Validate message handler for Page loaded notification " + loadURL);
                if (view != null && router != null) {
                    AdZoneLogger.sharedLogger().debug("AdZoneWebViewClient", "Notify message handlers about Page load " + loadURL);
                    router.dispatchPageLoaded(view, loadURL);
                }else {
                    AdZoneLogger.sharedLogger().warning("AdZoneWebViewClient", "Cannot notify message handlers on destroyed object");
                }
            }catch (Exception ex){
                AdZoneLogger.sharedLogger().error("AdZoneWebViewClient", "Failed to notify creative about Page load " +ex.getMessage());
            }
        }
    }
}
