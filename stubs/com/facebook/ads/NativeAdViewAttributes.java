// Stand-in for the ad SDK's native template attributes (com.facebook.ads.NativeAdViewAttributes):
// the colours, text sizes, typeface and autoplay flags of a template card, with fixed light defaults (dark text on white, a blue button).
package com.facebook.ads;

import android.graphics.Typeface;

public class NativeAdViewAttributes {
    public int getBackgroundColor() { return 0xFFFFFFFF; }
    public int getTitleTextColor() { return 0xFF000000; }
    public int getTitleTextSize() { return 16; }
    public int getDescriptionTextColor() { return 0xFF606060; }
    public int getDescriptionTextSize() { return 10; }
    public int getButtonTextColor() { return 0xFF1565C0; }
    public int getButtonColor() { return 0xFFFFFFFF; }
    public int getButtonBorderColor() { return 0xFF1565C0; }
    public Typeface getTypeface() { return Typeface.DEFAULT; }
    public boolean getAutoplay() { return true; }
    public boolean getAutoplayOnMobile() { return false; }
}
