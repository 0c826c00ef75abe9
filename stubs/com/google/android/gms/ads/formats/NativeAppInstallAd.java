// Stand-in for the Google mobile ads SDK's native app-install ad. Its assets are what the ad server sent: a
// test sets them on the ad that it feeds (MobileAds.feed). destroy() ends its clicks.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoController;

import java.util.ArrayList;
import java.util.List;

public class NativeAppInstallAd extends NativeAd {
    public CharSequence headline;
    public CharSequence body;
    public CharSequence callToAction;
    public Image icon;
    public List<Image> images = new ArrayList<Image>();
    public Double starRating;
    public CharSequence price;
    public CharSequence store;
    public VideoController videoController = new VideoController(0);

    public CharSequence getHeadline() {
        return headline;
    }

    public CharSequence getBody() {
        return body;
    }

    public CharSequence getCallToAction() {
        return callToAction;
    }

    public Image getIcon() {
        return icon;
    }

    public List<Image> getImages() {
        return images;
    }

    public Double getStarRating() {
        return starRating;
    }

    public CharSequence getPrice() {
        return price;
    }

    public CharSequence getStore() {
        return store;
    }

    public VideoController getVideoController() {
        return videoController;
    }

    public void destroy() {
        adListener = null;
    }

    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }
}
