// Stand-in for the Google mobile ads SDK's AdSize (a banner's size in dp); the stand-in draws no banner, so it keeps none.
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

    public AdSize(int width, int height) {
    }
}
