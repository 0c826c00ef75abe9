package com.facebook.ads.internal.view;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdViewAttributes;

public abstract class r {
  public static LinearLayout a(
      Context context, NativeAd nativeAd,
      NativeAdViewAttributes adViewAttributes) {
    final LinearLayout socialContext =
        new LinearLayout(context);

    final AutoResizeTextView2 adSocialContext =
        new AutoResizeTextView2(context);

    adSocialContext.setText(nativeAd.getAdSocialContext());
    b(adSocialContext, adViewAttributes);

    if (adSocialContext != null) {
      socialContext.addView(adSocialContext);
    }

    return socialContext;
  }

  public static void a(TextView textView,
                                     NativeAdViewAttributes attributes) {
    textView.setTextColor(attributes.getTitleTextColor());
    textView.setTextSize(attributes.getTitleTextSize());
    textView.setTypeface(attributes.getTypeface(), Typeface.BOLD);
  }

  public static void b(
      TextView textView, NativeAdViewAttributes attributes) {
    textView.setTextColor(attributes.getDescriptionTextColor());
    textView.setTextSize(attributes.getDescriptionTextSize());
    textView.setTypeface(attributes.getTypeface());
  }
}
