/*
 * Injects the ad's ON_PAGE_FINISHED_JS script into its WebView when run; AdWebViewClient posts it
 * shortly after each page finishes loading.
 */
package welrenex;

class PageFinishedJsRunnable implements Runnable {

    final AdWebViewClient client;

    PageFinishedJsRunnable(AdWebViewClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        String onPageFinishedJs = client.webViewAd.getProperties().get("ON_PAGE_FINISHED_JS");
        if (onPageFinishedJs != null) {
            JsInjector.injectJavaScript(onPageFinishedJs, client.webViewAd.webView);
        }
    }
}
