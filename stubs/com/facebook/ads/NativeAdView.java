// Stand-in for the ad SDK's native template view (com.facebook.ads.NativeAdView): only its height types,
// which NativeAdLayout builds its card from.
package com.facebook.ads;

public class NativeAdView {
    public enum Type {
        HEIGHT_100(100), HEIGHT_120(120), HEIGHT_300(300), HEIGHT_400(400);

        private final int height;

        Type(int height) {
            this.height = height;
        }

        /** The card's height in dp. */
        public int getHeight() {
            return height;
        }
    }
}
