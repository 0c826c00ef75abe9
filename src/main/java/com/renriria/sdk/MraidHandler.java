package com.renriria.sdk;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * The creative's mraid:// commands for one request (kept as the R.id.FM_MRAIDHandler tag of its
 * web view): close, expand, collapse, open?url= (a click), usecustomclose?enabled=; and the
 * request's close button.
 */
class MraidHandler {
    private final AdRequest adRequest;
    private boolean useCustomClose;

    MraidHandler(AdRequest adRequest) {
        this.adRequest = adRequest;
    }

    /** False for an unknown command, which the web view then loads as it is. */
    boolean handle(Uri uri) {
        String command = uri.getHost() == null ? "" : uri.getHost().toLowerCase();
        AdRequestListener listener = adRequest.adRequestListener;
        switch (command) {
            case "close":
                adRequest.closeAd();
                return true;
            case "expand":
                if (listener != null) listener.OnExpanded(adRequest);
                return true;
            case "collapse":
                if (listener != null) listener.OnCollapsed(adRequest);
                return true;
            case "open":
                if (listener != null) listener.OnClicked(adRequest);
                String url = uri.getQueryParameter("url");
                if (url != null && adRequest.adView != null) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    InterstitialAdRequest.addFlagsSafely(intent, Intent.FLAG_ACTIVITY_NEW_TASK);
                    InterstitialAdRequest.startActivitySafely(adRequest.adView.getContext(), intent);
                }
                return true;
            case "usecustomclose":
                useCustomClose = Boolean.parseBoolean(uri.getQueryParameter("enabled"));
                configureCloseButton();
                return true;
            default:
                AdZoneLogger.sharedLogger().warning("MraidHandler", "Unknown command " + uri);
                return false;
        }
    }

    /** Shows the request's close button unless the creative draws its own. */
    void configureCloseButton() {
        if (adRequest.closeImageButton != null) {
            adRequest.closeImageButton.setVisibility(useCustomClose ? View.GONE : View.VISIBLE);
        }
    }
}
