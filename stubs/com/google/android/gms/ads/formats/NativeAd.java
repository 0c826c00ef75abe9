// Stand-in for the Google mobile ads SDK's NativeAd: the base of the native formats, and their image asset.
// adListener is the AdListener of the AdLoader that delivered the ad; it hears the ad's clicks.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.google.android.gms.ads.AdListener;

public abstract class NativeAd {
    public AdListener adListener;

    /** A tap on one of the ad's asset views: the ad opens its link and the user leaves the app. */
    void click() {
        AdListener listener = adListener;
        if (listener != null) {
            listener.onAdClicked();
            listener.onAdOpened();
            listener.onAdLeftApplication();
        }
    }

    public static class Image {
        private final Drawable drawable;
        private final Uri uri;

        public Image(Drawable drawable, Uri uri) {
            this.drawable = drawable;
            this.uri = uri;
        }

        public Drawable getDrawable() {
            return drawable;
        }

        public Uri getUri() {
            return uri;
        }
    }
}
