package io.presage.javascript;

import android.webkit.JavascriptInterface;

import io.presage.ads.NewAd;

/** The page's "ad" object: the ad's id and parameters, and the events that the page sends. */
public class AdInterface {
    private final NewAd ad;

    public AdInterface(NewAd ad) {
        this.ad = ad;
    }

    @JavascriptInterface
    public String getId() {
        return ad.getId();
    }

    @JavascriptInterface
    public String getParameter(String name) {
        Object value = ad.getOverridedParameterValue(name, Object.class);
        return value == null ? null : new com.google.gson.Gson().toJson(value);
    }

    @JavascriptInterface
    public void sendEvent(String event) {
        io.presage.util.MainThread.runOnMain(() -> ad.onFormatEvent(event));
    }
}
