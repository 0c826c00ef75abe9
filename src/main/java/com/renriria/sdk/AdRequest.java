package com.renriria.sdk;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.ImageView;

import com.safedk.android.internal.partials.RenriRiaNetworkBridge;

import java.lang.ref.WeakReference;
import java.util.UUID;

/**
 * One ad request. It registers itself with AdZone under a new identifier, loads through the core
 * (requestAd; the core page answers fm://loadadsuccess?identifier=..., then renderAd), and shows
 * its creative in a WebView whose AdZoneWebViewClient routes the creative's messages back here.
 * (AdRequest$4 exists beside this file, so this class declares no anonymous or local classes.)
 */
public abstract class AdRequest {

    public enum AdType {
        UNDEFINED, INTERSTITIAL, REWARDED, BANNER, MRECT, LEADERBOARD, SKYSCRAPER
    }

    public enum AdZoneAdRequestState {
        DEFAULT, LOADING, READYTOSHOW, SHOWN, FAILED
    }

    /** Name under which the creative's script finds CoreJavascriptInterface. */
    static final String JAVASCRIPT_INTERFACE = "AdZoneRequest";

    final String adUnitID;
    protected AdType adType = AdType.UNDEFINED;
    protected AdRequestListener adRequestListener;
    protected AdZoneAdRequestState adRequestState = AdZoneAdRequestState.DEFAULT;
    protected WebView adView;
    /** The requester's context; the interstitial screen's once a creative view is attached. */
    protected WeakReference<Context> mContext;
    protected long timeToDisplayAd;
    protected ImageView closeImageButton;
    private final String identifier = UUID.randomUUID().toString();
    private VideoRequestListener videoRequestListener;

    /** An empty ad unit id is refused with UnsupportedOperationException (AdZone reports E_30401). */
    AdRequest(Context context, String adUnitID, AdRequestListener adRequestListener) {
        if (TextUtils.isEmpty(adUnitID)) {
            throw new UnsupportedOperationException("Empty ad unit id");
        }
        this.mContext = new WeakReference<>(context);
        this.adUnitID = adUnitID;
        this.adRequestListener = adRequestListener;
        AdZone.registerRequest(this);
    }

    public abstract boolean Show();

    protected abstract void renderAd();

    /** Starts a load through the core; quiet loads only cache the ad. */
    void requestAd(boolean quiet) {
        changeState(AdZoneAdRequestState.LOADING);
        AdZoneHelper.getInstance().requestAd(this, quiet);
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getAdUnitID() {
        return adUnitID;
    }

    public AdType getAdType() {
        return adType;
    }

    public AdZoneAdRequestState getAdRequestState() {
        return adRequestState;
    }

    public boolean isReadyToShow() {
        return isReady();
    }

    public void setVideoRequestListener(VideoRequestListener videoRequestListener) {
        this.videoRequestListener = videoRequestListener;
    }

    boolean isReady() {
        return adRequestState == AdZoneAdRequestState.READYTOSHOW;
    }

    void changeState(AdZoneAdRequestState state) {
        AdZoneLogger.sharedLogger().debug("AdRequest", identifier + " " + adRequestState + " -> " + state);
        adRequestState = state;
    }

    protected void notifyLoadSuccess() {
        if (adRequestListener != null) {
            adRequestListener.OnLoaded(this);
        }
    }

    protected void notifyLoadFailure(AdZoneError error) {
        changeState(AdZoneAdRequestState.FAILED);
        if (adRequestListener != null) {
            adRequestListener.OnFailed(this, error);
        }
    }

    protected void notifyShowFailure(AdZoneError error) {
        changeState(AdZoneAdRequestState.FAILED);
        if (adRequestListener != null) {
            adRequestListener.OnShowFailed(this, error);
        }
    }

    /** The creative reports it is shown (fm://showadsuccess). */
    protected void showAdCreative() {
        changeState(AdZoneAdRequestState.SHOWN);
        if (adRequestListener != null) {
            adRequestListener.OnShown(this);
        }
    }

    /** Shows the creative in the interstitial screen's view; the request's context becomes that screen. */
    void attachWebView(WebView webView) throws Exception {
        mContext = new WeakReference<>(webView.getContext());
        showInWebView(webView);
    }

    /** Loads the creative of this request from the ad server into webView. */
    void showInWebView(WebView webView) {
        adView = webView;
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new AdZoneWebViewClient(this));
        webView.addJavascriptInterface(new CoreJavascriptInterface(identifier, adUnitID, adType.ordinal()), JAVASCRIPT_INTERFACE);
        webView.setTag(R.id.FM_MRAIDHandler, new MraidHandler(this));
        RenriRiaNetworkBridge.webviewLoadUrl(webView, AdZoneConfigurations.sharedConfigurations().getServerUrl()
                + "?identifier=" + identifier + "&adzoneId=" + Uri.encode(adUnitID) + "&adType=" + adType.ordinal());
    }

    void notifyWindowFocusChange(boolean hasWindowFocus) {
        notifyCreative("windowFocusChanged", hasWindowFocus);
    }

    void setVisibility(boolean visible) {
        notifyCreative("visibilityChanged", visible);
    }

    private void notifyCreative(String event, boolean value) {
        FMSDKUtils.executeJavaScript("window.fm && window.fm." + event + " && window.fm." + event + "(" + value + ")", adView, "AdRequest", null);
    }

    /** Closes the ad: OnCollapsed, unregistered, web timers paused if so configured, interstitial screen finished. */
    void closeAd() {
        if (adRequestListener != null) {
            adRequestListener.OnCollapsed(this);
        }
        AdZone.unregisterRequest(this);
        if (adView != null && AdZoneConfigurations.sharedConfigurations().needToPauseWebviewTimersOnAdClose()) {
            adView.pauseTimers();
        }
        Context context = mContext != null ? mContext.get() : null;
        if (context instanceof InterstitialActivity) {
            ((Activity) context).finish();
        }
    }

    /** Clears the creative view (loads R.string.clearURLPath) and forgets the request. */
    public void clear() {
        if (adView != null) {
            RenriRiaNetworkBridge.webviewLoadUrl(adView, adView.getResources().getString(R.string.clearURLPath));
        }
        AdZone.unregisterRequest(this);
    }
}
