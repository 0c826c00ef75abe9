// Stand-in for the Google mobile ads SDK's NativeAdOptions; the stand-in's ads are the fed ones as they are.
package com.google.android.gms.ads.formats;

public final class NativeAdOptions {
    public static final int ORIENTATION_PORTRAIT = 1;

    private NativeAdOptions() {
    }

    public static final class Builder {
        public Builder setReturnUrlsForImageAssets(boolean returnUrls) {
            return this;
        }

        public Builder setImageOrientation(int orientation) {
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
