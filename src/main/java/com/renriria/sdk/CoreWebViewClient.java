/*
 * Drives the ad core page loaded in a WebView and turns its signals into AdZoneCoreEvent callbacks
 * on the listener passed to the constructor. The page reports progress by navigating to URLs whose
 * scheme contains "fm". Both shouldOverrideUrlLoading variants pass these URLs to handleCoreUrl,
 * which maps the host to an event and consumes the navigation. When the core page finishes
 * loading, handlePageFinished builds the boot JSON and runs window.fm.boot with it. Load errors
 * for the core page, the bootloader script or the manifest URL are reported as LOADFAILURE with an
 * error code, and a null view or URL at page finish also yields LOADFAILURE.
 */
package com.renriria.sdk;

import android.annotation.TargetApi;
import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager;
import com.safedk.android.internal.partials.RenriRiaNetworkBridge;
import com.safedk.android.utils.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Webview client instance used by the AdZoneCore WebView
 */
public class CoreWebViewClient extends WebViewClient {

    /**
     * May be null; each notification checks it before calling.
     */
    private AdZoneCoreListener coreListener;

    CoreWebViewClient(AdZoneCoreListener listener) {
        this.coreListener = listener;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webview, String stringUrl) {
        // Returning false lets the WebView load the URL itself.
        if (stringUrl == null) {
            return false;
        }
        Uri url = Uri.parse(stringUrl);
        AdZoneLogger.sharedLogger().debug("CoreWebViewClient","URL Loading A: " + stringUrl );
        return handleCoreUrl(webview, url);
    }

    @Override
    @TargetApi(21)
    public boolean shouldOverrideUrlLoading(WebView webview, WebResourceRequest request) {
        if (request == null) {
            return false;
        }
        Uri url = request.getUrl();
        AdZoneLogger.sharedLogger().debug("CoreWebViewClient",
                "URL Loading B: for request " + request.getUrl()
                        + " : " + request.getMethod()
                        + " : MainFrame: " + request.isForMainFrame()
                        +" : Gesture: " + request.hasGesture());
        return handleCoreUrl(webview, url);
    }

    /**
     * Called from onPageFinished; a null view or URL counts as a failed load and is reported with
     * no details.
     */
    public void processPageFinished(WebView view, String url) {
        if (view!=null && url != null){
          Uri uri = Uri.parse(url);
          AdZoneLogger.sharedLogger().debug("CoreWebViewClient","Finished loading page " + uri);
          handlePageFinished(view, uri);
        } else {
            if (coreListener != null) coreListener.onCoreEvent(AdZoneCoreEvent.LOADFAILURE, null);
        }
    }

    @Override
    @TargetApi(23)
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        if(null != error) AdZoneLogger.sharedLogger().debug("CoreWebViewClient",
                "onReceivedError for error: " + error.getDescription().toString());
        if(null != request && null != request.getUrl()){
            AdZoneLogger.sharedLogger().debug("CoreWebViewClient",
                    "onReceivedError for request " + request.getUrl()
                            + " : " + request.getMethod()
                            + " : " + request.isForMainFrame());
            // Only failures of the core page or the bootloader script end loading, with E_30105;
            // errors for other resources are only logged.
            if(request.getUrl().toString().contains(AdZoneCore.getBootConfig().getCoreUrl()) ||
                    request.getUrl().toString().contains("bootloader.min.js")) {
                Map<String, Object> output = new HashMap<>();
                output.put("error",AdZoneError.E_30105);
                if(coreListener != null) coreListener.onCoreEvent(AdZoneCoreEvent.LOADFAILURE,output);
            }
        }
    }

    @Override
    @TargetApi(23)
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        AdZoneLogger.sharedLogger().debug("CoreWebViewClient","onReceivedHttpError ");
        if(null != errorResponse) AdZoneLogger.sharedLogger().debug("CoreWebViewClient",
                "onReceivedHttpError for error: " + errorResponse.getReasonPhrase().toString() );
        if(null != request && null != request.getUrl()){
            AdZoneLogger.sharedLogger().debug("CoreWebViewClient",
                    "onReceivedHttpError for request " + request.getUrl()
                            + " : " + request.getMethod()
                            + " : " + request.isForMainFrame());
            // Needs the whole URL to equal the manifest URL, ignoring case, unlike the substring
            // test used in onReceivedError.
            if(AdZoneConfigurations.sharedConfigurations().getManifestUrl().equalsIgnoreCase(request.getUrl().toString())) {
                Map<String, Object> output = new HashMap<>();
                output.put("error",AdZoneError.E_30106);
                if(coreListener != null) coreListener.onCoreEvent(AdZoneCoreEvent.LOADFAILURE,output);
            }
        }
    }

    void handlePageFinished(WebView view, Uri uri) {
        if(null!=view  && null != uri) {
            AdZoneLogger.sharedLogger().debug("CoreWebViewClient",
                    "fm: handleOnPageFinished , uri = " + uri.toString());
            // Only the core page triggers the boot call; other finished pages are ignored.
            if ( uri.toString().contains(AdZoneCore.getBootConfig().getCoreUrl())) {
                JSONObject inputJSON = AdZoneCore.createBootJson(view.getContext());

                // A null or empty JSON object cannot boot the core, so LOADFAILURE is sent
                // instead, and only when a listener exists.
                if(inputJSON != null && inputJSON.length() != 0 ) {
                    // Example: the input {"a":1} becomes the script window.fm.boot({"a":1}).
                    String javascriptCommand = String.format("window.fm.boot(%s)", inputJSON.toString() );
                    FMSDKUtils.executeJavaScriptWithDelay(javascriptCommand, view, "CoreWebViewClient");
                } else {
                    if(coreListener != null) {
                        AdZoneLogger.sharedLogger().debug("CoreWebViewClient",
                                "fm: failed to create input json for adzone boot , uri = " );
                        coreListener.onCoreEvent(AdZoneCoreEvent.LOADFAILURE,null);
                    }
                }


            }
        }

    }

    /**
     * Returns true only for the four known commands, which tells the WebView to cancel the
     * navigation; other schemes and unknown commands return false and load normally.
     */
    boolean handleCoreUrl(WebView view, Uri uri) {
        boolean didHandleURL = false;
        if(null != view && null != uri) {
            AdZoneLogger.sharedLogger().debug("CoreWebViewClient",
                    "fm: didHandleURL  " + uri.toString()
                            + " : Scheme " + uri.getScheme());
            // A substring test, so any scheme containing "fm" is accepted.
            if (!uri.getScheme().contains("fm")) {
                AdZoneLogger.sharedLogger().debug("CoreWebViewClient",
                        "fm: Unknown scheme for AdZone Core handler"
                                + uri.getScheme());
            } else {
                String command = uri.getHost().toLowerCase();
                Map<String, Object> queryParams = parseQueryParams(uri);
               switch (command){
                   case "loadsuccess":
                       AdZoneLogger.sharedLogger().debug("CoreWebViewClient","fm: load succcess");

                       if(coreListener != null) coreListener.onCoreEvent(AdZoneCoreEvent.LOADSUCCESS,queryParams);
                       didHandleURL = true;
                       break;
                   case "loadfailure":
                       AdZoneLogger.sharedLogger().debug("CoreWebViewClient","fm: load failure");
                       if(coreListener != null) coreListener.onCoreEvent(AdZoneCoreEvent.LOADFAILURE,queryParams);
                       didHandleURL = true;
                       break;
                   case "loadadsuccess":
                       AdZoneLogger.sharedLogger().debug("CoreWebViewClient","fm: load ad succcess");
                       if(coreListener != null) coreListener.onCoreEvent(AdZoneCoreEvent.LOADADSUCCESS,queryParams);
                       didHandleURL = true;
                       break;
                   case "loadadfailure":
                       AdZoneLogger.sharedLogger().debug("CoreWebViewClient","fm: load ad failure");
                       if(coreListener != null) coreListener.onCoreEvent(AdZoneCoreEvent.LOADADFAILURE,queryParams);
                       didHandleURL = true;
                       break;
                   // Unknown commands are logged and left unhandled.
                   default:
                       AdZoneLogger.sharedLogger().debug("CoreWebViewClient",
                               "fm: AdZone Core encountered unexpected notification "
                                       + uri.toString());


               }
            }
        }

        return didHandleURL;
    }

    /**
     * Returns null rather than an empty map when the URI has no query, so listeners receive null
     * in that case. For a name repeated in the query, only its first value is kept.
     */
    Map<String,Object> parseQueryParams(Uri uri){
        Map<String,Object> queryParams = null;
        if (null != uri && uri.getQueryParameterNames().size() != 0) {
            Set<String> names = uri.getQueryParameterNames();
            if( null != names) {
                queryParams = new HashMap<>();
                for (String name : names) {
                    queryParams.put(name, uri.getQueryParameter(name));
                }
            }
        }
        return queryParams;
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
        // Reports each loaded resource URL under the SDK's package name.
        CreativeInfoManager.onResourceLoaded("com.renriria.sdk", url);
    }

    // SafeDK-instrumented page finished callback, measured around processPageFinished
    @Override
    public void onPageFinished(WebView view, String url) {
        Logger.d("RenriRia|SafeDK: Execution> Lcom/renriria/sdk/CoreWebViewClient;->onPageFinished(Landroid/webkit/WebView;Ljava/lang/String;)V");
        // The bridge is notified before timing starts, so only processPageFinished is measured.
        RenriRiaNetworkBridge.webViewOnPageFinished(view, url);
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.renriria.sdk",
                "Lcom/renriria/sdk/CoreWebViewClient;->onPageFinished(Landroid/webkit/WebView;Ljava/lang/String;)V");
        processPageFinished(view, url);
        instance.stopMeasure("Lcom/renriria/sdk/CoreWebViewClient;->onPageFinished(Landroid/webkit/WebView;Ljava/lang/String;)V");
    }

}
