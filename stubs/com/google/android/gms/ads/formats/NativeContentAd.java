// Stand-in for the Google mobile ads SDK's native content ad. Its assets are what the ad server sent: a test
// sets them on the ad that it feeds (MobileAds.feed). destroy() ends its clicks.
package com.google.android.gms.ads.formats;

import java.util.ArrayList;
import java.util.List;

public class NativeContentAd extends NativeAd {
    public CharSequence headline;
    public CharSequence body;
    public CharSequence callToAction;
    public CharSequence advertiser;
    public Image logo;
    public List<Image> images = new ArrayList<Image>();

    public CharSequence getHeadline() {
        return headline;
    }

    public CharSequence getBody() {
        return body;
    }

    public CharSequence getCallToAction() {
        return callToAction;
    }

    public CharSequence getAdvertiser() {
        return advertiser;
    }

    public Image getLogo() {
        return logo;
    }

    public List<Image> getImages() {
        return images;
    }

    public void destroy() {
        adListener = null;
    }

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }
}
