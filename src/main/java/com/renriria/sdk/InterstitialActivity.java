package com.renriria.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Full-screen interstitial: shows the request named by the "adRequestId" extra in a web view with
 * a close button; an unknown request closes the screen at once.
 */
public class InterstitialActivity extends Activity {
    private InterstitialAdRequest request;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdRequest found = AdZone.findRequest(getIntent().getStringExtra("adRequestId"));
        if (!(found instanceof InterstitialAdRequest)) {
            finish();
            return;
        }
        request = (InterstitialAdRequest) found;
        RelativeLayout layout = new RelativeLayout(this);
        webView = new WebView(this);
        layout.addView(webView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ImageView closeButton = new ImageView(this);
        closeButton.setImageResource(R.drawable.close_button);
        int size = FMSDKUtils.convertToPixels(40, getResources().getDisplayMetrics());
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(size, size);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layout.addView(closeButton, closeParams);
        closeButton.setOnClickListener((View v) -> request.closeAd());
        setContentView(layout);
        try {
            request.attachWebViewWithCloseButton(webView, closeButton);
        } catch (Exception e) {
            AdZoneLogger.sharedLogger().error("InterstitialActivity", "Failed to show ad " + e);
            request.notifyShowFailure(AdZoneError.E_30503);
        }
    }

    @Override
    public void onBackPressed() {
        if (request != null) {
            request.closeAd();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
