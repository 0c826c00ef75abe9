/*
 * Turns ad events that the page's JavaScript reports from a WebView into a single load result.
 * Whichever of adLoaded or adUnavailable arrives first reports through resultCallback. The
 * optional timeout timer reports a failure only if neither has arrived by then. Both event methods
 * cancel the timer under the object lock, and the timer task checks the loaded and unavailable
 * flags before it reports. adVideoComplete and adClickThru pass later playback and click events on
 * to the controller built at load time and to the click listener.
 */
package com.welrenex.imd;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import welrenex.AdContext2;
import welrenex.AdException;
import welrenex.AdResult;
import welrenex.AdViewListener;
import welrenex.AdWebViewController;
import welrenex.Callback;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executor;

public class JSWebViewInterface {

    private final Context context;
    private final AdContext2 callback;
    private final AdViewListener clickListener;
    private final Executor executor;
    private final Map<String, String> requestParams;
    private final WebView webView;
    /**
     * Gets one AdResult per outcome: success carries the controller built in adLoaded, and failure
     * carries null.
     */
    private Callback<Void, AdResult> resultCallback;
    private AdWebViewController adController;
    /**
     * Both flags are set by the JavaScript callbacks and read by the timer task; once either is
     * true, a timer that fires stays silent.
     */
    private boolean loaded = false;
    private boolean unavailable = false;
    private Timer timeoutTimer;

    public JSWebViewInterface(Context context, AdContext2 callback, final Map<String, String> requestParams, AdViewListener clickListener
            , Executor executor, WebView wv, Callback<Void, AdResult> resultCallback) {
        this.callback = callback;
        this.executor = executor;
        this.clickListener = clickListener;
        this.context = context;
        this.requestParams = requestParams;
        this.webView = wv;
        this.resultCallback = resultCallback;
    }

    @JavascriptInterface
    public void adLoaded() {
        // Set before the timer is cancelled, so a timer task that is already running sees the load
        // and skips its timeout report.
        loaded = true;
        cancelTimeoutTimer();
        adController = new AdWebViewController(context, callback, requestParams, clickListener, executor, webView);
        resultCallback.apply(new AdResult(true, adController));
    }

    @JavascriptInterface
    public void adVideoComplete() {
        // adController stays null until adLoaded runs, so completion events that arrive earlier
        // are dropped.
        if(adController != null) {
            adController.getPresenter().onVideoEnded(false);
        }
    }

    @JavascriptInterface
    public void adClickThru() {
            clickListener.onShown();
    }

    @JavascriptInterface
    public void adUnavailable() throws AdException {
        unavailable = true;
        cancelTimeoutTimer();
        // An unavailable signal after a successful load is thrown to the JavaScript caller as an
        // AdException rather than producing a second result.
        if (loaded) {
            throw new AdException("adUnavailable hit AFTER adLoaded. Report this issue to LKQD.");
        } else {
            resultCallback.apply(new AdResult(false, null));
        }
    }

    /**
     * The task runs once on the Timer's own thread, and tt.cancel inside it ends that thread after
     * the single run.
     */
    public void timeoutTimerStart(final Callback<Void, AdResult> timeoutCallback, int timeoutMillis){
        final Timer tt = new Timer();
        tt.schedule(new TimerTask() {
            @Override
            public void run() {
                tt.cancel();
                if(!loaded && !unavailable){
                    timeoutCallback.apply(new AdResult(false, null));
                }
            }
        }, timeoutMillis);
        // Stored under the same lock as cancelTimeoutTimer, so a load event that arrives right
        // after scheduling can still cancel it.
        synchronized (this) {
            timeoutTimer = tt;
        }
    }

    private synchronized void cancelTimeoutTimer() {
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
    }

}
