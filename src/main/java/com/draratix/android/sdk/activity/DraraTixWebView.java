package com.draratix.android.sdk.activity;

import android.content.Context;
import android.graphics.Color;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * The web view of an offer: scripts, storage, and new windows (which the controller opens under a
 * closable bar).
 */
public class DraraTixWebView extends WebView {

    public DraraTixWebView( Context context ) {
        super( context );
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled( true );
        settings.setDomStorageEnabled( true );
        settings.setSupportMultipleWindows( true );
        settings.setJavaScriptCanOpenWindowsAutomatically( true );
        settings.setMediaPlaybackRequiresUserGesture( false );
        setBackgroundColor( Color.BLACK );
    }
}
