/*
 * Shows an ad as one or more floating system windows, one per zone in the "zones" parameter, each
 * holding a transparent WebView that loads the zone's page. The constructor binds a Handler to the
 * main looper, and showAds, hideAds, destroyAds and notifyClose all post their window and WebView
 * work to it, so callers may invoke them from any thread. showAds fills the shared windows list,
 * hideAds detaches those views and destroyAds tears them down. Pages talk back through the
 * PresageInterface bridge: sendAction sets the shared cancelled flag and triggers notifyClose, and
 * a later close(delay) call reports "close" or "cancel" to the action listener according to that
 * flag.
 */
package io.presage.formats;

import android.content.Context;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Handler;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager;
import com.safedk.android.internal.partials.OguryNetworkBridge;

import internal.json.serializer.JsonSerializer;
import io.presage.ads.Ad;
import io.presage.params.AdParams;
import io.presage.utils.Logger;
import io.presage.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.Map;

@Deprecated
public class OverlayFormat extends AbstractFormat {

    private Handler handler;

    /**
     * Written by sendAction ("close" sets false, "cancel" sets true) and read later by
     * close(delay), so the page must send its action before calling close for the right outcome to
     * be reported.
     */
    public boolean cancelled = false;
    /**
     * JSON text of the ad, handed unchanged to each zone's page through the bridge's getAd.
     */
    private String adData;

    public OverlayFormat(Context context, String format, String placeId, Ad ad, AdParams adParams, String adData) {
        super(context, format, placeId, ad, adParams);
        setAd(ad);
        this.handler = new Handler(context.getMainLooper());
        this.adData = adData;
    }

    public void notifyClose() {
        // Each zone's WebView is found by its "webview" tag, and its page's
        // window.onPresageClose() is run through a javascript: URL.
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                if (OverlayFormat.this.getWindows() != null) {
                    for (OverlayWindow item : OverlayFormat.this.getWindows()) {
                        OguryNetworkBridge.webviewLoadUrl((WebView) ((ViewGroup) item.getView()).findViewWithTag("webview"), "javascript:window.onPresageClose();");
                    }
                }
            }
        });
    }

    @Override
    public void destroyAds() {
        // Cleanup order per window: load about:blank to stop the page, destroy the WebView,
        // release the window, then empty its container.
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                if (OverlayFormat.this.getWindows() != null) {
                    for (OverlayWindow item : OverlayFormat.this.getWindows()) {
                        ViewGroup viewGroup = (ViewGroup) item.getView();
                        WebView webView = (WebView) viewGroup.findViewWithTag("webview");
                        OguryNetworkBridge.webviewLoadUrl(webView, "about:blank");
                        webView.destroy();
                        item.release();
                        viewGroup.removeAllViews();
                        OverlayFormat.this.windows = null;
                    }
                    OverlayFormat.this.windows = null;
                }
            }
        });
        // Runs at once on the calling thread, while the teardown above is still queued on the main
        // looper.
        super.destroyAds();
    }

    @Override
    public void showAds() {
        final OverlayFormat self = this;
        // The list is replaced on the calling thread before the task is posted, so any windows
        // from an earlier showAds are dropped from this list rather than detached.
        this.windows = new ArrayList<>();
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                // Nothing is built when params are absent; otherwise "zones" must be a list of
                // maps whose "name" and "url" entries are required, while "size", "position" and
                // "gravity" are optional.
                if (OverlayFormat.this.getParams() != null && OverlayFormat.this.getWindows() != null) {
                    for (Map<String, Object> item : (ArrayList<Map<String, Object>>) OverlayFormat.this.getParam("zones")) {
                        // The WebView takes the application context, while its RelativeLayout
                        // container below takes the format's own context.
                        WebView nView = new WebView(OverlayFormat.this.getContext().getApplicationContext());
                        nView.clearHistory();
                        nView.clearAnimation();
                        WebSettings settings = nView.getSettings();
                        settings.setJavaScriptEnabled(true);
                        nView.setWebViewClient(new OverlayWebViewClient((String) item.get("name"), self, OverlayFormat.this.getParams(), (String) item.get("url")));
                        nView.setWebChromeClient(new OverlayChromeClient((String) item.get("name"), self, OverlayFormat.this.getParams()));
                        // Exposed to the page as window.Presage; the bridge keeps this zone's
                        // name, view and the ad JSON.
                        nView.addJavascriptInterface(new PresageInterface((String) item.get("name"), nView, self, OverlayFormat.this.getParams(), OverlayFormat.this.adData), "Presage");
                        // Colour 0 is fully transparent, so only what the page draws is visible
                        // over the screen.
                        nView.setBackgroundColor(0);
                        // The tag is how notifyClose and destroyAds find this view again inside
                        // its container.
                        nView.setTag("webview");

                        nView.setVerticalScrollBarEnabled(false);
                        nView.setHorizontalScrollBarEnabled(false);


                        Logger.debug("WebViews", String.format("%s [%s] load url: %s", "WebViews", item.get("name").toString(), item.get("url").toString()));
                        OguryNetworkBridge.webviewLoadUrl(nView, (String) item.get("url"));


                        // Full-screen system overlay window; size, position and gravity may be overridden per zone
                        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                        params.width = -1;
                        params.height = -1;
                        params.x = 0;
                        params.y = 0;
                        params.gravity = Gravity.TOP + Gravity.LEFT;
                        // A system alert window draws above other apps and requires the overlay
                        // permission; the flags keep it from taking focus and let touches outside
                        // it pass through, reported as outside touches.
                        params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                        params.format = PixelFormat.TRANSLUCENT;
                        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
                        params.setTitle("Load Average");

                        // Numbers in the zone map must be Doubles, as JSON parsing yields, for
                        // these casts to succeed. A width of 320.0 is rounded to 320 dp and
                        // converted to pixels; missing, zero or negative values keep -1, which
                        // means match parent.
                        Map<String, Object> size = (Map<String, Object>) item.get("size");
                        if (size != null) {
                            Double width = (Double) size.get("width");
                            if (width != null && width > 0) {
                                params.width = ScreenUtils.dpToPx(OverlayFormat.this.getContext(), (int) Math.round(width.doubleValue()));
                            }
                            Double height = (Double) size.get("height");
                            if (height != null && height > 0) {
                                params.height = ScreenUtils.dpToPx(OverlayFormat.this.getContext(), (int) Math.round(height.doubleValue()));
                            }
                        }

                        Map<String, Object> pos = (Map<String, Object>) item.get("position");
                        if (pos != null) {
                            // Despite the names, these hold the x and y offsets; only positive
                            // values replace the default 0.
                            Double width = (Double) pos.get("x");
                            if (width != null && width > 0) {
                                params.x = ScreenUtils.dpToPx(OverlayFormat.this.getContext(), (int) Math.round(width.doubleValue()));
                            }
                            Double height = (Double) pos.get("y");
                            if (height != null && height > 0) {
                                params.y = ScreenUtils.dpToPx(OverlayFormat.this.getContext(), (int) Math.round(height.doubleValue()));
                            }
                        }

                        ArrayList<String> gravity = (ArrayList<String>) item.get("gravity");
                        if (gravity != null) {
                            // A present gravity list replaces the default entirely:
                            // ["bottom","right"] gives BOTTOM|RIGHT, unknown strings are ignored,
                            // and an empty list leaves gravity at 0.
                            params.gravity = 0;
                            for (String g : gravity) {
                                if (g.equals("top")) {
                                    params.gravity |= Gravity.TOP;
                                } else if (g.equals("left")) {
                                    params.gravity |= Gravity.LEFT;
                                } else if (g.equals("bottom")) {
                                    params.gravity |= Gravity.BOTTOM;
                                } else if (g.equals("right")) {
                                    params.gravity |= Gravity.RIGHT;
                                }
                            }
                        }

                        Context context = OverlayFormat.this.getContext();
                        ViewGroup lView = new RelativeLayout(context);
                        RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        lParams.bottomMargin = 0;
                        lParams.leftMargin = 0;
                        lParams.rightMargin = 0;
                        lParams.topMargin = 0;

                        lView.setLayoutParams(lParams);

                        RelativeLayout.LayoutParams cParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        if (nView != null) {
                            lView.addView(nView, 0, cParams);
                        }
                        // Windows are only collected in this first pass; the second pass below
                        // attaches them all once every zone is built.
                        OverlayFormat.this.getWindows().add(new OverlayWindow(params, lView));
                    }
                    WindowManager wm = (WindowManager) (OverlayFormat.this.getContext().getSystemService(Context.WINDOW_SERVICE));
                    if (OverlayFormat.this.getWindows() != null) {
                        for (OverlayWindow item : OverlayFormat.this.getWindows()) {
                            wm.addView(item.getView(), item.getLayoutParams());
                        }
                    }
                }
            }
        });

    }

    @Override
    public void hideAds() {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                if (OverlayFormat.this.getContext() != null) {
                    WindowManager wm = (WindowManager) (OverlayFormat.this.getContext().getSystemService(Context.WINDOW_SERVICE));
                    if (OverlayFormat.this.getWindows() != null) {
                        try {
                            // removeView throws IllegalArgumentException for a view the
                            // WindowManager does not hold; the catch wraps the whole loop, so the
                            // first such view ends it.
                            for (OverlayWindow item : OverlayFormat.this.getWindows()) {
                                wm.removeView(item.getView());
                            }
                        } catch (IllegalArgumentException e) {
                            Logger.error("WebViews", String.format("%s hideAd error: %s", "Ad", e.toString()));
                        }

                    }
                }
            }
        });
    }

    // Bridge exposed to the ad page as window.Presage
    class PresageInterface {

        private String adName;
        private WebView webView;
        private OverlayFormat owner;
        private AdParams adParams;
        private String adData;

        public PresageInterface(String adName, WebView webView, OverlayFormat owner, AdParams adParams, String adData) {
            this.adName = adName;
            this.webView = webView;
            this.owner = owner;
            this.adParams = adParams;
            this.adData = adData;
        }

        /**
         * Called from the page when it has finished loading; forwards to the owner's
         * onLoadComplete.
         */
        @JavascriptInterface
        public void loadComplete() {
            Logger.debug("WebViews", String.format("%s [%s] loadComplete", "WebViews", this.adName));
            this.owner.onLoadComplete();
        }

        @JavascriptInterface
        public void sendAction(String action) {
            Logger.debug("WebViews", String.format("%s [%s] sendAction: %s", "WebViews", this.adName, action));
            if (action.equals("close")) {
                this.owner.cancelled = false;
                this.owner.notifyClose();
            } else if (action.equals("cancel")) {
                this.owner.cancelled = true;
                this.owner.notifyClose();
            } else {
                this.owner.getActionListener().onAction(action);
            }

        }

        @JavascriptInterface
        public String getAd() {
            return adData;
        }

        /**
         * Returns the named ad parameter serialized as JSON text, for the page to parse.
         */
        @JavascriptInterface
        public String param(String name) {
            return new JsonSerializer().toJson(adParams.get(name)).toString();
        }

        /**
         * Returns the named parameter's toString form instead of JSON.
         */
        @JavascriptInterface
        public String stringParam(String name) {
            return adParams.get(name).toString();
        }

        /**
         * After delay milliseconds reports "cancel" if the last action was cancel, otherwise
         * "close"; the Handler takes the looper of the thread running this method.
         */
        @JavascriptInterface
        public void close(int delay) {
            final PresageInterface self = this;
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (self.owner.cancelled) {
                        self.owner.getActionListener().onAction("cancel");
                    } else {
                        self.owner.getActionListener().onAction("close");
                    }
                }
            }, delay);
        }

        /**
         * Runs window.<function>() in this zone's page after delay milliseconds, on the main
         * looper of the WebView's context; function names a global with no arguments, so "onTick"
         * becomes "javascript:window.onTick();".
         */
        @JavascriptInterface
        public void setTimeout(String function, int delay) {
            final String self = function;
            Logger.debug("WebViews", String.format("%s [%s] setTimeout: %s - %s", "WebViews", this.adName, function, Integer.toString(delay)));
            Handler handler = new Handler(this.webView.getContext().getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Logger.debug("WebViews", String.format("%s [%s] setTimout call: %s", "WebViews", PresageInterface.this.adName, self));
                    OguryNetworkBridge.webviewLoadUrl(PresageInterface.this.webView, "javascript:window." + self + "();");
                }
            }, delay);
        }
    }

    class OverlayWebViewClient extends WebViewClient {
        /** The host of the zone's page: the only one whose pages get the Presage bridge. */
        private String host;

        public OverlayWebViewClient(String adName, OverlayFormat parent, AdParams adParams, String url) {
            // The host comes from the zone's url; a url with no host leaves it null, which makes
            // shouldOverrideUrlLoading block every navigation.
            this.host = Uri.parse(url).getHost();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true stops the WebView from loading the url, returning false lets it load.
            Uri parsed = Uri.parse(url);


            String scheme = parsed.getScheme();

            // Any scheme other than http and https is blocked; a url with no scheme goes on to the
            // host check.
            if (scheme != null && !scheme.equals("http") && !scheme.equals("https")) {
                return true;
            }

            // A page of another host is not loaded, so that it never reaches the bridge.
            return host == null || !host.equals(parsed.getHost());
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            // Reports each resource url the page loads, under the "io.presage" package name.
            CreativeInfoManager.onResourceLoaded("io.presage", url);
        }
    }

    /**
     * Used only to route the page's console output to the verbose log, tagged with the zone name.
     */
    class OverlayChromeClient extends WebChromeClient {
        private String adName;
        private OverlayFormat owner;
        private AdParams adParams;

        public OverlayChromeClient(String adName, OverlayFormat owner, AdParams adParams) {
            this.adName = adName;
            this.owner = owner;
            this.adParams = adParams;
        }


        @Override
        public void onConsoleMessage(String message, int lineNumber, String sourceID) {
            Logger.verbose("WebViews", String.format("%s [%s] %s -- From line %s of %s", "WebViews", adName, message, Integer.toString(lineNumber), sourceID));
        }
    }
}
