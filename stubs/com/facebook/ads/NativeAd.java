// Stand-in for the ad SDK's native ad (com.facebook.ads.NativeAd): the SDK loads it from its servers.
// The stand-in loads nothing: a test feeds the ad's texts and icon. It records the views registered for
// interaction, as the SDK's click and impression tracking would take them.
package com.facebook.ads;

import android.view.View;
import android.widget.ImageView;

import com.facebook.ads.internal.k.r;

import java.util.ArrayList;
import java.util.List;

public class NativeAd {
    private final String title, subtitle, body, socialContext, callToAction;
    private final Image icon;
    /** The view and the clickable views of the last registerViewForInteraction, empty once unregistered. */
    public View registeredView;
    public final List<View> clickableViews = new ArrayList<>();

    public NativeAd(String title, String subtitle, String body, String socialContext, String callToAction, Image icon) {
        this.title = title;
        this.subtitle = subtitle;
        this.body = body;
        this.socialContext = socialContext;
        this.callToAction = callToAction;
        this.icon = icon;
    }

    public String getAdTitle() { return title; }
    public String getAdSubtitle() { return subtitle; }
    public String getAdBody() { return body; }
    public String getAdSocialContext() { return socialContext; }
    public String getAdCallToAction() { return callToAction; }
    public Image getAdIcon() { return icon; }

    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
        if (image != null) {
            new r(imageView).a(image.getUrl());
        }
    }

    public void registerViewForInteraction(View view, List<View> clickables) {
        registeredView = view;
        clickableViews.clear();
        clickableViews.addAll(clickables);
    }

    public void unregisterView() {
        registeredView = null;
        clickableViews.clear();
    }

    public static class Image {
        private final String url;

        public Image(String url) {
            this.url = url;
        }

        public String getUrl() { return url; }
    }
}
