/*
 * Builds a vertical layout with a 45dp black bar holding a close button above a supplied WebView,
 * used as a second window opened from an offer page. Every public entry point first asks DexBridge
 * whether "com.draratix" is enabled; if not, it returns a default (no-op, false, or a detached
 * WebView) and onMeasure collapses the view to 0x0. When enabled, each public method wraps a plain
 * helper in StartTimeStats start/stop calls. The controller is the only way back out: the close
 * button and a back press on the first page both call
 * removeNewClosableWebViewAndResumeOffer(true), and URL loads are routed through
 * startNewActivityIfApplicable.
 */
package com.draratix.android.sdk.graphics;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.draratix.android.sdk.activity.DraraTixBaseViewController;
import com.draratix.android.sdk.utility.DraraTixLog;
import com.draratix.android.sdk.utility.DraraTixViewUtilities;
import com.draratix.android.sdk.utility.Utils;
import com.safedk.android.SafeDK;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.internal.partials.DraraTixNetworkBridge;
import com.safedk.android.utils.Logger;

/**
 * Layout that contains the WebView and a closable navigation bar above it.
 */
public class DraraTixWebViewWithClosableNavBar extends LinearLayout {

    /**
     * Set only when the constructor runs with the SDK enabled; otherwise it stays null.
     */
    private WebView webView;
    /**
     * The four IDs below are filled by initViewIds from the static initializer, and only when the
     * SDK is enabled at class load; otherwise they keep Java's default of 0.
     */
    public static int DRARATIX_NEW_WINDOW_LINEAR_LAYOUT;
    public static int DRARATIX_NEW_WINDOW_NAVBAR;
    public static int DRARATIX_NEW_WINDOW_NAVBAR_CLOSE_BUTTON;
    public static int DRARATIX_NEW_WINDOW_WEBVIEW;

    static {
        // Runs once when the class loads, so the IDs are shared by every instance rather than
        // generated per layout.
        Logger.d("DraraTix|SafeDK: Execution> Lcom/draratix/android/sdk/graphics/DraraTixWebViewWithClosableNavBar;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.draratix")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.draratix",
                    "Lcom/draratix/android/sdk/graphics/DraraTixWebViewWithClosableNavBar;-><clinit>()V");
            initViewIds();
            instance.stopMeasure("Lcom/draratix/android/sdk/graphics/DraraTixWebViewWithClosableNavBar;-><clinit>()V");
        }
    }

    /**
     * Takes its stats from startConstructorStats so that the log call and stats lookup can happen
     * before super(activity), which Java requires to be the first statement.
     */
    private DraraTixWebViewWithClosableNavBar(Activity activity, final DraraTixBaseViewController controller, WebView webView, StartTimeStats stats) {
        super(activity);
        Logger.d("DraraTix|SafeDK: Execution> Lcom/draratix/android/sdk/graphics/DraraTixWebViewWithClosableNavBar;-><init>(Landroid/app/Activity;Lcom/draratix/android/sdk/activity/DraraTixBaseViewController;Landroid/webkit/WebView;)V");
        // Without the SDK enabled, only the empty layout is created
        if (!DexBridge.startMeasureIfSDKEnabled("com.draratix|Lcom/draratix/android/sdk/graphics/DraraTixWebViewWithClosableNavBar;-><init>(Landroid/app/Activity;Lcom/draratix/android/sdk/activity/DraraTixBaseViewController;Landroid/webkit/WebView;)V")) {
            // This early return leaves the layout with no ID and no children; onMeasure then gives
            // it zero size.
            stats.stopMeasure("Lcom/draratix/android/sdk/graphics/DraraTixWebViewWithClosableNavBar;-><init>(Landroid/app/Activity;Lcom/draratix/android/sdk/activity/DraraTixBaseViewController;Landroid/webkit/WebView;)V");
            return;
        }

        this.setId(DRARATIX_NEW_WINDOW_LINEAR_LAYOUT);
        // Vertical orientation puts the nav bar, added first, above the WebView.
        this.setOrientation(LinearLayout.VERTICAL);
        this.setBackgroundColor(Color.BLACK);

        RelativeLayout draraTixNavBar = new RelativeLayout(activity);
        draraTixNavBar.setId(DRARATIX_NEW_WINDOW_NAVBAR);
        draraTixNavBar.setBackgroundColor(Color.BLACK);
        // Places the close button vertically centred and left-aligned in the bar, with a 10dp left
        // margin converted to pixels for the device density.
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.CENTER_VERTICAL);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rlp.setMargins(DraraTixViewUtilities.convertDpToPixel(10, activity), 0, 0, 0);

        DraraTixCloseButton draraTixCloseButton = new DraraTixCloseButton(activity);
        draraTixCloseButton.setId(DRARATIX_NEW_WINDOW_NAVBAR_CLOSE_BUTTON);
        draraTixCloseButton.setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View view) {
                DraraTixLog.d("Closing new window.");
                // Passes true, the same call goBackOrResumeOffer makes on the first page, so the
                // close button and a back press at the root behave alike.
                controller.removeNewClosableWebViewAndResumeOffer(true);
            }
        });

        draraTixNavBar.addView(draraTixCloseButton, rlp);

        this.webView = webView;
        this.webView.setId(DRARATIX_NEW_WINDOW_WEBVIEW);
        // Changes the settings of the caller's WebView itself, not a copy held by this layout.
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setDomStorageEnabled(true);
        // Replaces whatever WebViewClient the supplied WebView had before.
        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                // Each resource URL is reported to CreativeInfoManager under "com.draratix" after
                // the default handling runs.
                CreativeInfoManager.onResourceLoaded("com.draratix", url);
            }

            @Override
            public final boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading the URL itself; false lets the
                // load go ahead in this window.
                return controller.startNewActivityIfApplicable(view, url, true);
            }

            @Override
            public final void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Also routes pages that start without passing through shouldOverrideUrlLoading,
                // such as those from loadUrl, to the controller; the result is ignored and super
                // is not called.
                controller.startNewActivityIfApplicable(view, url, true);
            }
        });

        // The bar gets full width and a fixed 45dp height, and the WebView added after it takes
        // the remaining height.
        addView(draraTixNavBar, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DraraTixViewUtilities.convertDpToPixel(45, activity)));
        addView(this.webView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Closes the measurement opened by startMeasureIfSDKEnabled on the fully built path.
        stats.stopMeasure("Lcom/draratix/android/sdk/graphics/DraraTixWebViewWithClosableNavBar;-><init>(Landroid/app/Activity;Lcom/draratix/android/sdk/activity/DraraTixBaseViewController;Landroid/webkit/WebView;)V");
    }

    public DraraTixWebViewWithClosableNavBar(Activity activity, DraraTixBaseViewController controller, WebView webView) {
        this(activity, controller, webView, startConstructorStats());
    }

    /**
     * Logs the constructor call and returns the stats used to measure it.
     */
    private static StartTimeStats startConstructorStats() {
        Logger.d("DraraTix|SafeDK: Execution> Lcom/draratix/android/sdk/graphics/DraraTixWebViewWithClosableNavBar;-><init>(Landroid/app/Activity;Lcom/draratix/android/sdk/activity/DraraTixBaseViewController;Landroid/webkit/WebView;)V");
        return StartTimeStats.getInstance();
    }

    /**
     * Calling this again would assign new IDs to the static fields while views already built keep
     * the old ones.
     */
    static void initViewIds() {
        DRARATIX_NEW_WINDOW_LINEAR_LAYOUT = Utils.generateViewIdCompat();
        DRARATIX_NEW_WINDOW_NAVBAR = Utils.generateViewIdCompat();
        DRARATIX_NEW_WINDOW_NAVBAR_CLOSE_BUTTON = Utils.generateViewIdCompat();
        DRARATIX_NEW_WINDOW_WEBVIEW = Utils.generateViewIdCompat();
    }

    /**
     * The display of the WebView's content.
     *
     * @return The WebView owned by this Layout.
     */
    public WebView getWebView() {
        Logger.d("DraraTix|SafeDK: Execution> Lcom/draratix/android/sdk/graphics/DraraTixWebViewWithClosableNavBar;->getWebView()Landroid/webkit/WebView;");
        if (!DexBridge.isSDKEnabled("com.draratix")) {
            // When disabled, callers get a new WebView on the application context instead of null;
            // it is not part of this layout and is not the wrapped view.
            return new WebView(SafeDK.getInstance().getApplicationContext());
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.draratix",
                "Lcom/draratix/android/sdk/graphics/DraraTixWebViewWithClosableNavBar;->getWebView()Landroid/webkit/WebView;");
        WebView view = getWrappedWebView();
        instance.stopMeasure("Lcom/draratix/android/sdk/graphics/DraraTixWebViewWithClosableNavBar;->getWebView()Landroid/webkit/WebView;");
        return view;
    }

    /**
     * Unguarded accessor with no SDK check or timing; returns the stored field as is, including
     * null.
     */
    public WebView getWrappedWebView() {
        return webView;
    }

    /**
     * Forwards calls to underlying WebView's loadUrl
     */
    public void loadUrl(String url) {
        Logger.d("DraraTix|SafeDK: Execution> Lcom/draratix/android/sdk/graphics/DraraTixWebViewWithClosableNavBar;->loadUrl(Ljava/lang/String;)V");
        // When disabled, the URL is dropped with no load and no error.
        if (!DexBridge.isSDKEnabled("com.draratix")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.draratix",
                "Lcom/draratix/android/sdk/graphics/DraraTixWebViewWithClosableNavBar;->loadUrl(Ljava/lang/String;)V");
        loadUrlInWebView(url);
        instance.stopMeasure("Lcom/draratix/android/sdk/graphics/DraraTixWebViewWithClosableNavBar;->loadUrl(Ljava/lang/String;)V");
    }

    public void loadUrlInWebView(String url) {
        // Loads through DraraTixNetworkBridge.webviewLoadUrl rather than calling webView.loadUrl
        // directly.
        DraraTixNetworkBridge.webviewLoadUrl(webView, url);
    }

    /**
     * Measures normally, or takes no space when the SDK is disabled.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!DexBridge.isSDKEnabled("com.draratix")) {
            // Zero size keeps the empty layout from taking up screen space when the SDK is
            // disabled.
            setMeasuredDimension(0, 0);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Notify the WebView's transport.
     *
     * @param resultMsg message to create a new window
     */
    public void notifyTransportOfWebView(Message resultMsg) {
        Logger.d("DraraTix|SafeDK: Execution> Lcom/draratix/android/sdk/graphics/DraraTixWebViewWithClosableNavBar;->notifyTransportOfWebView(Landroid/os/Message;)V");
        // When disabled, the message is never sent, so its target gets no WebView.
        if (!DexBridge.isSDKEnabled("com.draratix")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.draratix",
                "Lcom/draratix/android/sdk/graphics/DraraTixWebViewWithClosableNavBar;->notifyTransportOfWebView(Landroid/os/Message;)V");
        sendWebViewToTransport(resultMsg);
        instance.stopMeasure("Lcom/draratix/android/sdk/graphics/DraraTixWebViewWithClosableNavBar;->notifyTransportOfWebView(Landroid/os/Message;)V");
    }

    public void sendWebViewToTransport(Message resultMsg) {
        // resultMsg.obj must be a WebView.WebViewTransport, as in the message
        // WebChromeClient.onCreateWindow gives; any other object makes this cast throw
        // ClassCastException.
        WebView.WebViewTransport transport =
                (WebView.WebViewTransport) resultMsg.obj;
        // The WebView must be set on the transport before sendToTarget so the new-window content
        // is delivered into this layout's WebView.
        transport.setWebView(webView);
        resultMsg.sendToTarget();
    }

    /**
     * Attempt to load last item in backstack. If this is the first page loaded in the newly created
     * window, then finish the window and resume the offer page.
     */
    public boolean popWebViewFromBackStack(DraraTixBaseViewController controller) {
        Logger.d("DraraTix|SafeDK: Execution> Lcom/draratix/android/sdk/graphics/DraraTixWebViewWithClosableNavBar;->popWebViewFromBackStack(Lcom/draratix/android/sdk/activity/DraraTixBaseViewController;)Z");
        // Returning false when disabled tells the caller the back press was not consumed.
        if (!DexBridge.isSDKEnabled("com.draratix")) {
            return false;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.draratix",
                "Lcom/draratix/android/sdk/graphics/DraraTixWebViewWithClosableNavBar;->popWebViewFromBackStack(Lcom/draratix/android/sdk/activity/DraraTixBaseViewController;)Z");
        boolean handled = goBackOrResumeOffer(controller);
        instance.stopMeasure("Lcom/draratix/android/sdk/graphics/DraraTixWebViewWithClosableNavBar;->popWebViewFromBackStack(Lcom/draratix/android/sdk/activity/DraraTixBaseViewController;)Z");
        return handled;
    }

    public boolean goBackOrResumeOffer(DraraTixBaseViewController controller) {
        // Example: after the new window loads page A and then B, the first back press returns to
        // A; the second finds no history and closes the window.
        if (webView.canGoBack()) {
            DraraTixLog.d("DraraTixWebViewWithClosableNavBar WebView going back. WebView going back.");
            webView.goBack();
        } else {
            DraraTixLog.d("DraraTixWebViewWithClosableNavBar - hiding and showing primary.");
            controller.removeNewClosableWebViewAndResumeOffer(true);
        }
        // Always returns true, because both branches handle the back press.
        return true;
    }
}
