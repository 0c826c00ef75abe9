package com.renriria.sdk;

import android.webkit.JavascriptInterface;

/**
 * Exposes the identifier, ad zone id and ad type to the javascript running in a web view
 */
public class CoreJavascriptInterface {

    private String identifier;
    private String adUnitId;
    private int adType;

    CoreJavascriptInterface(String identifier, String adUnitID,int adType) {
        this.identifier = identifier;
        this.adUnitId = adUnitID;
        this.adType = adType;
    }

    @JavascriptInterface
    public String identifier() {

        return this.identifier;
    }

    @JavascriptInterface
    public String adzoneId() {

        return this.adUnitId;
    }

    @JavascriptInterface
    public int adType() {

        return this.adType;
    }


}
