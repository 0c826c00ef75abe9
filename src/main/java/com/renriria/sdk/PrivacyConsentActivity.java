/*
 * Shows a privacy consent page in a WebView above Accept and Reject buttons, and reports the
 * user's choice or a failure to the shared AdZonePrivacyManager. onCreate builds the views, wires
 * the buttons, installs a ConsentWebViewClient with a 5 second timeout and then calls loadUrl. The
 * client tracks each page load through the pageLoaded, loadAborted and currentUrl flags, and shows
 * a Retry/Cancel dialog on timeout or error. Retry calls back into loadUrl. Cancel reports E_30107
 * to the UI listener. onDestroy aborts the client, clears its pending timeout and dialogs, then
 * blanks and destroys the WebView.
 */
package com.renriria.sdk;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.analytics.brandsafety.BrandSafetyUtils;
import com.safedk.android.analytics.brandsafety.DetectTouchUtils;
import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.internal.partials.RenriRiaCameraBridge;
import com.safedk.android.internal.partials.RenriRiaNetworkBridge;
import com.safedk.android.internal.partials.LocationBridge;
import com.safedk.android.utils.Logger;

@SuppressWarnings("all")
public class PrivacyConsentActivity extends Activity {

    /**
     * Hands every touch to the touch-detection helper before normal dispatch. The result of the
     * enable check is not used, so the helper runs either way.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        DexBridge.isSDKEnabled("com.renriria.sdk");
        DetectTouchUtils.activityOnTouch(event);

        return super.dispatchTouchEvent(event);
    }

    private Button acceptButton;
    private Button rejectButton;
    private WebView webView;
    /**
     * Created anew by each loadUrl call. The client dismisses it when the page finishes, times out
     * or fails.
     */
    private ProgressDialog progressDialog;
    /**
     * Set in onCreate before the first loadUrl. loadUrl calls resetState on it without a null
     * check, so it must exist by then.
     */
    private ConsentWebViewClient consentClient;

    /**
     * Tracks a single page load. Once loadAborted is set, by onLoadError or onDestroy, later
     * page-start, page-finish and timeout callbacks do nothing until resetState clears it again.
     */
    class ConsentWebViewClient extends WebViewClient {

        private boolean pageLoaded = false;
        private boolean loadAborted = false;
        /**
         * URL of the load in progress, which the Retry button reloads. It is cleared when the page
         * finishes and by resetState.
         */
        private String currentUrl;
        /**
         * Created on the constructing thread, the activity's thread in onCreate, so the timeout
         * task runs on that thread and may touch dialogs.
         */
        private Handler handler;
        private int timeoutSeconds;
        private AlertDialog errorDialog;

        protected ConsentWebViewClient(int timeoutSeconds) {
            this.timeoutSeconds = timeoutSeconds;
            this.handler = new Handler();
        }

        /**
         * Called by loadUrl before each load so that a new load is not ignored after an earlier
         * error. pageLoaded stays true here until onPageStarted sets it to false.
         */
        private void resetState() {
            loadAborted = false;
            pageLoaded = true;
            currentUrl = null;
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            AdZoneLogger.sharedLogger().debug("PrivacyConsentActivity", "Consent UI page started");

            // An aborted load does not record its URL or restart the timer, so the unavailable
            // dialog from onLoadError stays up.
            if (!loadAborted) {
                currentUrl = url;
                pageLoaded = false;
                startTimeout();
            }
        }

        /**
         * Both error overloads, the legacy one and the request-based one, go through onLoadError.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            onLoadError();
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            onLoadError();
        }

        /**
         * Returning true stops the WebView from loading the URL itself. An empty URL gives true,
         * so nothing loads. Otherwise the result follows openUri, which returns false only when
         * launching the viewer threw, and then the WebView loads the link. If parsing throws, the
         * default decision is used.
         */
        @Override
        @SuppressWarnings("deprecation")
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean handled = true;
            if (!TextUtils.isEmpty(url)) {
                try {
                    handled &= openUri(Uri.parse(url));
                } catch (Exception ex) {
                    AdZoneLogger.sharedLogger().debug("PrivacyConsentActivity", "Failed to open url from Consent UI " + ex.getMessage());
                    handled = super.shouldOverrideUrlLoading(view, url);
                }
            }
            return handled;
        }

        /**
         * Only navigations started by a user gesture go to an external viewer. Any other
         * navigation, or a failed launch, falls through to the default decision, so the WebView
         * loads it.
         */
        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            boolean handled = false;
            handled |= handleRequest(request);
            return handled || super.shouldOverrideUrlLoading(view, request);
        }

        void setPageLoaded(boolean pageLoaded) {
            this.pageLoaded = pageLoaded;
        }

        private void showLoadFailedDialog() {
            showDialog("Privacy Consent", "Failed to load privacy Consent Policy, please provide consent at later time");
        }

        private void showUnavailableDialog() {
            showDialog("Privacy Consent", "Privacy Consent Policy is unavailable at this time, please provide consent at later time");
        }

        /**
         * Retry reloads currentUrl through the activity's loadUrl, which shows a new progress
         * dialog. Cancel reports E_30107 but leaves the activity open. The dialog is kept in
         * errorDialog so that a later finish, timeout or destroy can dismiss it.
         */
        private void showDialog(String title, String message) {
            AlertDialog.Builder builder = new AlertDialog.Builder(PrivacyConsentActivity.this);
            builder.setTitle(title).setMessage(message)
                    .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            loadUrl(currentUrl);
                            dialog.dismiss();
                        }
                    });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    notifyFailure(AdZoneError.E_30107);
                    dialog.cancel();
                }
            });
            errorDialog = builder.create();
            errorDialog.show();
        }

        private void dismissProgressDialog() {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        private void dismissErrorDialog() {
            if (errorDialog != null && errorDialog.isShowing()) {
                errorDialog.dismiss();
            }
        }

        /**
         * Returns false when there is no gesture or no URL, so the caller falls back to the
         * default decision.
         */
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        boolean handleRequest(WebResourceRequest request) {
            boolean handled = false;

            if (request != null && request.hasGesture()) {
                Uri uri = request.getUrl();
                if (uri != null)
                    handled |= openUri(uri);
            }

            return handled;
        }

        /**
         * Returns true for a null URI, where nothing is opened, and true after the ACTION_VIEW
         * intent is started. It returns false only when starting it threw, for example when no
         * activity handles the URI. The click is reported to the brand-safety helper before
         * launch.
         */
        boolean openUri(Uri uri) {
            AdZoneLogger.sharedLogger().debug("PrivacyConsentActivity", "Attempt to load link from URL " + uri);
            if (uri != null) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    Logger.d("SafeDK-Special|SafeDK: Call> Lcom/renriria/sdk/PrivacyConsentActivity;->startActivity(Landroid/content/Intent;)V");
                    if (intent != null) {
                        BrandSafetyUtils.detectAdClick(intent, "com.renriria.sdk");
                        RenriRiaCameraBridge.activityStartActivity(PrivacyConsentActivity.this, intent);
                    }
                } catch (Exception ex) {
                    AdZoneLogger.sharedLogger().error("PrivacyConsentActivity", "Failed to open uri " + ex.toString());
                    return false;
                }
            }

            return true;
        }

        /**
         * Each page start cancels any pending timeout and queues a new task. With the 5 seconds
         * passed from onCreate, the delay is 5 * 1000 = 5000 ms.
         */
        void startTimeout() {
            AdZoneLogger.sharedLogger().debug("PrivacyConsentActivity", "Consent UI time out started");
            Runnable task = new Runnable() {
                public void run() {
                    onTimeout();
                }
            };
            // Passing null clears every callback and message on this handler. In this class the
            // handler carries only the timeout task.
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(task, timeoutSeconds * 1000);
        }

        /**
         * Runs 5 s after the latest page start. Example: the page starts at 0 s and finishes at 3
         * s, so pageLoaded is true and at 5 s the dialogs are only dismissed. If it has not
         * finished by then, the load-failed dialog appears. After an error, loadAborted makes this
         * a no-op.
         */
        synchronized void onTimeout() {
            AdZoneLogger.sharedLogger().debug("PrivacyConsentActivity", "Consent UI timed out");
            if (!loadAborted) {
                dismissProgressDialog();
                dismissErrorDialog();
                if (!pageLoaded) {
                    showLoadFailedDialog();
                }
            }
        }

        /**
         * Sets the abort flag first, so a later onPageFinished or the still-pending timeout cannot
         * dismiss the unavailable dialog shown here.
         */
        void onLoadError() {
            AdZoneLogger.sharedLogger().debug("PrivacyConsentActivity", "Encountered error while loading Consent UI");
            loadAborted = true;
            dismissProgressDialog();
            showUnavailableDialog();
        }

        /**
         * Reports every resource URL the page loads to the creative tracker.
         */
        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            CreativeInfoManager.onResourceLoaded("com.renriria.sdk", url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Logger.d("RenriRia|SafeDK: Execution> Lcom/renriria/sdk/PrivacyConsentActivity$a;->onPageFinished(Landroid/webkit/WebView;Ljava/lang/String;)V");
            RenriRiaNetworkBridge.webViewOnPageFinished(view, url);

            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.renriria.sdk", "Lcom/renriria/sdk/PrivacyConsentActivity$a;->onPageFinished(Landroid/webkit/WebView;Ljava/lang/String;)V");
            // After an error the page is left marked as not loaded, and the error dialog stays up.
            if (!loadAborted) {
                setPageLoaded(true);
                dismissProgressDialog();
                dismissErrorDialog();
                // Clearing the URL means a Retry after this point reaches loadUrl with null, which
                // reports E_30107.
                currentUrl = null;
            }
            instance.stopMeasure("Lcom/renriria/sdk/PrivacyConsentActivity$a;->onPageFinished(Landroid/webkit/WebView;Ljava/lang/String;)V");

        }
    }

    /**
     * Enables JavaScript and DOM storage, turns off zoom, and reads the cache before the network.
     * It also blocks access to files and content providers. The WebViewClient set here only
     * reports resources, and onCreate replaces it with consentClient.
     */
    private void configureWebView(WebView webView) {
        if (webView != null) {
            webView.setVisibility(View.VISIBLE);
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setPluginState(WebSettings.PluginState.OFF);
            webSettings.setBuiltInZoomControls(false);
            webSettings.setSupportZoom(false);
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setDatabaseEnabled(true);
            webSettings.setBlockNetworkLoads(false);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            webSettings.setAllowFileAccess(false);
            webSettings.setAllowContentAccess(false);
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
            // This static switch applies to every WebView in the process. It is on only when the
            // app is built debuggable.
            WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

            webView.setVerticalScrollBarEnabled(true);
            webView.setHorizontalScrollBarEnabled(true);
            webView.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                    return super.shouldOverrideUrlLoading(view, request);
                }

                @Override
                public void onLoadResource(WebView view, String url) {
                    super.onLoadResource(view, url);
                    CreativeInfoManager.onResourceLoaded("com.renriria.sdk", url);
                }
            });
        }
    }

    /**
     * Assigns webView, acceptButton and rejectButton, which setActionForAccept, setActionForReject
     * and onCreate's client setup rely on, so it must run first.
     */
    private void buildLayout() {

        RelativeLayout layout = new RelativeLayout(getBaseContext());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(layoutParams);

        RelativeLayout contentWebViewHolder = new RelativeLayout(getBaseContext());
        contentWebViewHolder.setPadding(5, 0, 5, 5);
        RelativeLayout.LayoutParams webViewParms = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        webViewParms.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // RelativeLayout resolves this rule by id at layout time, so it still works even though
        // the button bar is added after the WebView holder.
        webViewParms.addRule(RelativeLayout.ABOVE, R.id.buttonBar);
        contentWebViewHolder.setLayoutParams(webViewParms);

        webView = new WebView(this);
        webView.setId(R.id.contentWebView);
        if (null != webView) {
            contentWebViewHolder.addView(webView);
            if (null != contentWebViewHolder) {
                layout.addView(contentWebViewHolder);
            }
        } else {
            layout.addView(contentWebViewHolder);
        }

        configureWebView(webView);

        RelativeLayout buttonBar = new RelativeLayout(getBaseContext());
        buttonBar.setId(R.id.buttonBar);
        buttonBar.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL); // center horizontal
        buttonBar.setPadding(5, 5, 5, 5);
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        buttonBar.setLayoutParams(buttonParams);

        acceptButton = new Button(this);
        acceptButton.setText("Accept");
        acceptButton.setId(R.id.accept);
        RelativeLayout.LayoutParams acceptButtonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        acceptButtonParams.addRule(RelativeLayout.START_OF); // start of
        acceptButton.setLayoutParams(acceptButtonParams);
        if (null != acceptButton) {
            buttonBar.addView(acceptButton);
        }

        rejectButton = new Button(this);
        rejectButton.setText("Reject");
        rejectButton.setId(R.id.reject);
        RelativeLayout.LayoutParams cancelButtonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Places Reject to the right of Accept by Accept's id.
        cancelButtonParams.addRule(RelativeLayout.RIGHT_OF, R.id.accept); // right of
        rejectButton.setLayoutParams(cancelButtonParams);

        if (null != rejectButton) {
            buttonBar.addView(rejectButton);
            if (null != buttonBar) {
                layout.addView(buttonBar);
            }
        } else {
            layout.addView(buttonBar);
        }

        setContentView(layout);
    }

    /**
     * Accept stores ACCEPTED and closes the activity. If buildLayout has not run, no listener is
     * set.
     */
    public void setActionForAccept() {
        if (acceptButton != null) {
            acceptButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyConsentState(GDPRConsentState.ACCEPTED);
                    finish();
                }
            });
        }
    }

    /**
     * Reject stores DENIED and closes the activity.
     */
    public void setActionForReject() {
        if (rejectButton != null) {
            rejectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyConsentState(GDPRConsentState.DENIED);
                    finish();
                }
            });
        }
    }

    /**
     * A null state or a missing shared manager only logs, and nothing is stored.
     */
    void notifyConsentState(GDPRConsentState consentState) {
        if (consentState != null && AdZonePrivacyManager.getSharedInstance() != null) {
            AdZonePrivacyManager.getSharedInstance().updateConsent(PrivacyConsentActivity.this, consentState);
        } else {
            AdZoneLogger.sharedLogger().debug("PrivacyConsentActivity", "Failed to update GDPR consent, AdZonePrivacyManager unavailable.");
        }
    }

    /**
     * The error is dropped without notice when either the shared manager or its UI listener is
     * absent.
     */
    void notifyFailure(AdZoneError error) {
        if (AdZonePrivacyManager.getSharedInstance() != null && AdZonePrivacyManager.getSharedInstance().getUiListener() != null) {
            AdZonePrivacyManager.getSharedInstance().getUiListener().onPrivacyUIFailed(error);
        }
    }

    /**
     * Back records UNKNOWN before the key gets default handling. Other keys pass straight through.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            notifyConsentState(GDPRConsentState.UNKNOWN);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A missing WebView or an empty URL reports E_30107 instead of loading. resetState runs before
     * the load starts, so onPageStarted records the new URL.
     */
    void loadUrl(String url) {

        if (webView != null && !(TextUtils.isEmpty(url))) {
            // show progress dialog
            progressDialog = ProgressDialog.show(PrivacyConsentActivity.this, "Examplecorp GDPR Policy", "Loading Examplecorp GDPR Policy");
            // reset client state
            consentClient.resetState();
            // load the url
            RenriRiaNetworkBridge.webviewLoadUrl(webView, url);
        } else {
            notifyFailure(AdZoneError.E_30107);
        }
    }

    /**
     * When the named SDK is disabled, the activity finishes at once without building any UI. Any
     * exception during setup reports E_30107 and leaves the activity open.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.d("RenriRia|SafeDK: Execution> Lcom/renriria/sdk/PrivacyConsentActivity;->onCreate(Landroid/os/Bundle;)V");
        if (!DexBridge.isSDKEnabled("com.renriria.sdk")) {
            super.onCreate(savedInstanceState);
            finish();
            return;
        }

        LocationBridge.monitorLocationAccess("com.renriria.sdk", getIntent(), "onCreate");


        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.renriria.sdk", "Lcom/renriria/sdk/PrivacyConsentActivity;->onCreate(Landroid/os/Bundle;)V");
        super.onCreate(savedInstanceState);
        try {
            buildLayout();
            setActionForAccept();
            setActionForReject();
            // Timeout in seconds, which startTimeout turns into 5000 ms.
            consentClient = new ConsentWebViewClient(5);

            if (webView != null) {
                webView.setWebViewClient(consentClient);
            }

            loadUrl(AdZonePrivacyManager.URL_GDPR_COMPLIANCE);
        } catch (Exception ex) {
            AdZoneLogger.sharedLogger().debug("PrivacyConsentActivity", "Failed  to display GDPR Consent UI  " + ex.getMessage());
            notifyFailure(AdZoneError.E_30107);
        }
        instance.stopMeasure("Lcom/renriria/sdk/PrivacyConsentActivity;->onCreate(Landroid/os/Bundle;)V");

    }

    /**
     * Sets the abort flag before blanking the page, so callbacks from the about:blank load are
     * ignored. It removes the pending timeout and dismisses both dialogs before the WebView is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        Logger.d("RenriRia|SafeDK: Execution> Lcom/renriria/sdk/PrivacyConsentActivity;->onDestroy()V");
        if (!DexBridge.isSDKEnabled("com.renriria.sdk")) {
            super.onDestroy();
            return;
        }

        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.renriria.sdk", "Lcom/renriria/sdk/PrivacyConsentActivity;->onDestroy()V");
        if (consentClient != null) {
            consentClient.loadAborted = true;
            consentClient.handler.removeCallbacksAndMessages(null);
            consentClient.dismissProgressDialog();
            consentClient.dismissErrorDialog();
        }
        if (webView != null) {
            RenriRiaNetworkBridge.webviewLoadUrl(webView, "about:blank");
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
        instance.stopMeasure("Lcom/renriria/sdk/PrivacyConsentActivity;->onDestroy()V");

    }

    /**
     * Only logs and records start-up timing.
     */
    public PrivacyConsentActivity() {
        Logger.d("RenriRia|SafeDK: Execution> Lcom/renriria/sdk/PrivacyConsentActivity;-><init>()V");
        StartTimeStats instance = StartTimeStats.getInstance();
        Logger.d("RenriRia|SafeDK: Execution> Lcom/renriria/sdk/PrivacyConsentActivity;-><init>()V");
        DexBridge.startMeasureIfSDKEnabled("com.renriria.sdk|Lcom/renriria/sdk/PrivacyConsentActivity;-><init>()V");
        instance.stopMeasure("Lcom/renriria/sdk/PrivacyConsentActivity;-><init>()V");
    }
}
