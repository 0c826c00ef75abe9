/*
 * Routes navigation and page events from the ad's WebView. Each URL the page tries to open is
 * checked against property-driven rules, in a fixed order. The result is that the URL is
 * swallowed, ends the ad through the presenter, is handed to another app through an Intent, or is
 * left to the WebView. The first navigation reports a click once, guarded by this client's own
 * flag and by the clickHandled field on the shared WebViewAd. When a page finishes loading, the
 * client fires the video-start callback and schedules a PageFinishedJsRunnable. The static safe*
 * helpers wrap Intent calls so that a null Intent never reaches the platform.
 */
package welrenex;

import static welrenex.WebViewAd.logger;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.analytics.brandsafety.BrandSafetyUtils;
import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.internal.partials.WelreNexCameraBridge;
import com.safedk.android.internal.partials.WelreNexNetworkBridge;
import com.safedk.android.utils.Logger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class AdWebViewClient extends WebViewClient {

    /**
     * The ad whose properties, tracking URLs, context, web view and loading layout every handler
     * here reads.
     */
    final WebViewAd webViewAd;
    final AdPresenter presenter;
    /**
     * Holds the container that WebViewAd.onEvent builds around the web view; it is cast to
     * RelativeLayout whenever a progress bar or new layout params are applied.
     */
    final ValueHolder2<View> layoutHolder;

    /**
     * Per-client guard so the click callback and click trackers fire at most once for this client.
     */
    private boolean clickReported = false;
    /**
     * Lets CLICK_LAUNCHES open an external viewer only for the first qualifying URL; every later
     * one is swallowed.
     */
    private boolean launched = false;

    AdWebViewClient(WebViewAd webViewAd, AdPresenter adPresenter,
            ValueHolder2<View> holder) {
        this.webViewAd = webViewAd;
        this.presenter = adPresenter;
        this.layoutHolder = holder;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        try {
            // Any URL containing this property's value is swallowed before close handling and
            // click reporting, so such redirects never count as clicks.
            String ignoreUrl = webViewAd.getProperties().get("IGNORE_REDIRECT");
            if (ignoreUrl != null && url.contains(ignoreUrl)) {
                return true;
            }

            String closeUrl = webViewAd.getProperties().get("CLOSE_URL");

            logger.debug("close URL " + closeUrl);
            logger.debug("URL " + url);
            logger.debug("close URL equals " + url.equals(closeUrl));

            // An exact match ends the ad through onComplete instead of navigating; when
            // VIDEO_CALLBACKS_SPECIAL is "true", onVideoEnded(false) is sent first.
            if (closeUrl != null && url.equals(closeUrl)) {
                if (("true").equals(webViewAd.getProperties().get("VIDEO_CALLBACKS_SPECIAL"))) {
                    presenter.onVideoEnded(false);
                }
                presenter.onComplete();
                return true;
            }

            logger.debug("should override4 " + url);

            // Both flags are set before the callbacks run, so any later navigation skips this
            // block even if a callback throws.
            if (!clickReported && !webViewAd.clickHandled) {
                webViewAd.clickHandled = true;
                clickReported = true;
                webViewAd.clickCallback.onShown();
                // Only the presence of DONT_FIRE_CLICK_TRACKERS is tested, so any value, even
                // "false", suppresses the click trackers.
                if (webViewAd.getProperties().get("DONT_FIRE_CLICK_TRACKERS") == null) {
                    TrackingUtil.sendTracking(
                            new NetworkAvailabilityCheck(
                                    webViewAd.context),
                            webViewAd.trackingUrls.getClickUrls()
                    );
                }

                // After the first click the web view is stretched to fill its container, centred.
                if (("true").equals(webViewAd.getProperties().get("CLICK_FREELY"))) {
                    RelativeLayout.LayoutParams lps =
                            new RelativeLayout.LayoutParams(
                                    RelativeLayout.LayoutParams.MATCH_PARENT,
                                    RelativeLayout.LayoutParams.MATCH_PARENT
                            );
                    lps.addRule(RelativeLayout.CENTER_IN_PARENT);

                    RelativeLayout l = (RelativeLayout) layoutHolder.get();
                    l.updateViewLayout(webViewAd.webView, lps);

                }
            }

            logger.debug("should overriding url: " + url);

            String regExt = ".*?:\\/\\/";
            Pattern p = Pattern.compile(regExt);
            Matcher m = p.matcher(url);
            boolean isCustom = m.find();
            boolean isDeepLink = isCustom && !url.startsWith("http");
            logger.debug("isDeepLink " + isDeepLink);

            if (url.contains("intent://")) {

                String[] parts = url.split(";");
                for (String part : parts) {
                    if (part.startsWith("package=")) {
                        part = part.replace("package=", "");

                        String marketURL = "market://details?id=" + part;
                        try {
                            logger.debug("marketURL url: " + marketURL);

                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketURL));
                            safeAddFlags(intent,
                                    Intent.FLAG_ACTIVITY_NEW_TASK);

                            RelativeLayout.LayoutParams lps =
                                    new RelativeLayout.LayoutParams(
                                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                                            RelativeLayout.LayoutParams.WRAP_CONTENT
                                    );

                            lps.addRule(RelativeLayout.CENTER_IN_PARENT);

                            // A centred ProgressBar is added over the ad in its container just
                            // before the store opens.
                            RelativeLayout l = (RelativeLayout) layoutHolder.get();

                            ProgressBar bar = new ProgressBar(webViewAd.context);
                            if (bar != null) {
                                l.addView(bar, lps);
                            }

                            if (("true").equals(
                                    webViewAd.getProperties().get("VIDEO_CALLBACKS_SPECIAL"))) {
                                presenter.onVideoEnded(false);
                            }

                            safeStartActivity(webViewAd.context, intent);


                        } catch (android.content.ActivityNotFoundException anfe) {
                            logger.error("ERROR:", anfe);
                        }
                        return true;
                    }
                }
                return true;
            } else if (url.contains("play.google") || url.contains("market://") || isDeepLink) {
                try {
                    logger.debug("overriding url: " + url);

                    if (("true").equals(
                            webViewAd.getProperties().get("FIRE_CLICKS_FOR_PLAYSTORE"))) {
                        TrackingUtil.sendTracking(
                                new NetworkAvailabilityCheck(
                                        webViewAd.context),
                                webViewAd.trackingUrls.getClickUrls()
                        );

                    }

                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    safeAddFlags(intent,
                            Intent.FLAG_ACTIVITY_NEW_TASK);

                    RelativeLayout.LayoutParams lps =
                            new RelativeLayout.LayoutParams(
                                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                                    RelativeLayout.LayoutParams.WRAP_CONTENT
                            );
                    lps.addRule(RelativeLayout.CENTER_IN_PARENT);
                    RelativeLayout l = (RelativeLayout) layoutHolder.get();

                    ProgressBar bar = new ProgressBar(webViewAd.context);
                    if (bar != null) {
                        l.addView(bar, lps);
                    }

                    if (("true").equals(
                            webViewAd.getProperties().get("VIDEO_CALLBACKS_SPECIAL"))) {
                        presenter.onVideoEnded(false);
                    }

                    safeStartActivity(webViewAd.context, intent);


                } catch (android.content.ActivityNotFoundException anfe) {
                    logger.error("ERROR:", anfe);
                }

                return true;
            } else {
                if (url.contains("mailto:")) {
                    String[] parts = url.split(":");
                    Intent intent = new Intent(Intent.ACTION_SENDTO,
                            Uri.fromParts("mailto", parts[1], null));

                    safePutExtra(intent, Intent.EXTRA_SUBJECT, "");
                    safeAddFlags(intent,
                            Intent.FLAG_ACTIVITY_NEW_TASK);

                    if (("true").equals(
                            webViewAd.getProperties().get("VIDEO_CALLBACKS_SPECIAL"))) {
                        presenter.onVideoEnded(false);
                    }

                    // The email Intent is wrapped in a chooser titled "Send email...", so the user
                    // picks the mail app.
                    safeStartActivity(webViewAd.context, safeCreateChooser(intent, "Send email..."));

                    return true;
                } else {
                    // With CLICK_LAUNCHES, any other URL opens once in an external viewer. Without
                    // it, the default WebViewClient answer applies and the WebView loads the URL
                    // itself.
                    if (("true").equals(webViewAd.getProperties().get("CLICK_LAUNCHES"))) {
                        if (!launched) {
                            launched = true;
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(url));
                            safeAddFlags(i, Intent.FLAG_ACTIVITY_NEW_TASK);

                            RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                                    RelativeLayout.LayoutParams.WRAP_CONTENT);
                            lps.addRule(RelativeLayout.CENTER_IN_PARENT);
                            RelativeLayout l = (RelativeLayout) layoutHolder.get();

                            ProgressBar bar = new ProgressBar(webViewAd.context);
                            if (bar != null) {
                                l.addView(bar, lps);
                            }

                            if (("true").equals(
                                    webViewAd.getProperties().get("VIDEO_CALLBACKS_SPECIAL"))) {
                                presenter.onVideoEnded(false);
                            }

                            safeStartActivity(webViewAd.context, i);


                            return true;

                        } else {
                            return true;
                        }
                    } else {
                        return super.shouldOverrideUrlLoading(view, url);
                    }
                }
            }
        } catch (Throwable e) {
            logger.error("ERROR", e);
        }

        // Reached only after an exception was caught above.
        return false;
    }

    /**
     * Every resource the ad page loads is reported to CreativeInfoManager under the SDK's package
     * name.
     */
    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
        CreativeInfoManager.onResourceLoaded("com.WelreNex", url);
    }

    /**
     * Holds the page-finished work that onPageFinished runs inside a timing measurement. With
     * CONSTRUCT_ON_SHOW, the loading layout that WebViewAd.onViewShown placed on the web view is
     * removed once content is ready. Exceptions are logged, not rethrown.
     */
    public void handlePageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        try {
            if (("true").equals(webViewAd.getProperties().get("VIDEO_CALLBACKS_SPECIAL"))) {
                presenter.onVideoStarted();
            }

            logger.debug("onpagefinished");

            if (("true").equals(webViewAd.getProperties().get("CONSTRUCT_ON_SHOW"))) {
                if (webViewAd.webView != null) {
                    webViewAd.webView.removeView(webViewAd.rootLayout);
                }
            }

            // WebView callbacks run on the UI thread, whose Looper backs this Handler; the
            // ON_PAGE_FINISHED_JS injection runs 10 ms later.
            new Handler()
                    .postDelayed(new PageFinishedJsRunnable(this), 10);
        } catch (Throwable e) {
            logger.error("ERROR", e);
        }
    }

    /**
     * Notifies the network bridge first, then runs handlePageFinished between startMeasure and
     * stopMeasure on the shared StartTimeStats instance.
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        Logger.d("WelreNex|SafeDK: Execution> Liqzone/cv$4;->onPageFinished(Landroid/webkit/WebView;Ljava/lang/String;)V");
        WelreNexNetworkBridge.webViewOnPageFinished(view, url);
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.WelreNex",
                "Liqzone/cv$4;->onPageFinished(Landroid/webkit/WebView;Ljava/lang/String;)V");
        handlePageFinished(view, url);
        instance.stopMeasure("Liqzone/cv$4;->onPageFinished(Landroid/webkit/WebView;Ljava/lang/String;)V");
    }

    /**
     * A null Intent returns without launching anything; otherwise BrandSafetyUtils.detectAdClick
     * sees the Intent before the bridge starts the activity.
     */
    public static void safeStartActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null)     { return; }
        else {
            BrandSafetyUtils.detectAdClick(intent, "com.WelreNex");

            WelreNexCameraBridge.activityStartActivity(context, intent);
        }
    }

    /**
     * A null Intent is replaced by an empty Intent object from DexBridge, so chained calls never
     * see null; otherwise addFlags returns the same Intent with the flag set.
     */
    public static Intent safeAddFlags(Intent intent, int i) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->addFlags(I)Landroid/content/Intent;");
        if (intent == null)     { return (Intent) DexBridge.generateEmptyObject("Landroid/content/Intent;"); }
        else         { return intent.addFlags(i); }
    }

    /**
     * Builds the chooser with the same null handling as safeAddFlags.
     */
    public static Intent safeCreateChooser(Intent intent, CharSequence charSequence) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->createChooser(Landroid/content/Intent;Ljava/lang/CharSequence;)Landroid/content/Intent;");
        if (intent == null)     { return (Intent) DexBridge.generateEmptyObject("Landroid/content/Intent;"); }
        else         { return Intent.createChooser(intent, charSequence); }
    }

    /**
     * Adds the string extra with the same null handling as safeAddFlags.
     */
    public static Intent safePutExtra(Intent intent, String s, String s2) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->putExtra(Ljava/lang/String;Ljava/lang/String;)Landroid/content/Intent;");
        if (intent == null)     { return (Intent) DexBridge.generateEmptyObject("Landroid/content/Intent;"); }
        else         { return intent.putExtra(s, s2); }
    }
}
