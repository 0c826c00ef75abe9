// Stand-in for the ad SDK's media view (com.facebook.ads.MediaView): it keeps the ad and the autoplay flags
// it is given; the SDK would show the ad's image or video in it.
package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;

public class MediaView extends RelativeLayout {
    public boolean autoplay, autoplayOnMobile;
    public NativeAd nativeAd;

    public MediaView(Context context) {
        super(context);
    }

    public void setAutoplay(boolean autoplay) { this.autoplay = autoplay; }
    public void setAutoplayOnMobile(boolean autoplayOnMobile) { this.autoplayOnMobile = autoplayOnMobile; }
    public void setNativeAd(NativeAd nativeAd) { this.nativeAd = nativeAd; }
}
