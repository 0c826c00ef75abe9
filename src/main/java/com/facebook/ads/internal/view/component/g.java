/*
 * Builds a centered text block for a native ad: a vertical inner layout with equal margins,
 * holding a single-line title and a body of up to two lines, both ellipsized at the end. All of
 * this is built in the private constructor, and only when DexBridge reports the package enabled.
 * Otherwise the view stays empty and measures to zero.
 */
package com.facebook.ads.internal.view.component;

import android.content.Context;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdViewAttributes;
import com.facebook.ads.internal.k.an;
import com.facebook.ads.internal.view.r;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class g extends LinearLayout {
  public g(Context context, NativeAd nativeAd, NativeAdViewAttributes viewAttributes) {
    this(context, nativeAd, viewAttributes, StartTimeStats.getInstance());
    Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/component/g;-><init>(Landroid/content/Context;Lcom/facebook/ads/NativeAd;Lcom/facebook/ads/NativeAdViewAttributes;)V");
    StartTimeStats.getInstance().stopMeasure("Lcom/facebook/ads/internal/view/component/g;-><init>(Landroid/content/Context;Lcom/facebook/ads/NativeAd;Lcom/facebook/ads/NativeAdViewAttributes;)V");
  }

  private g(Context context, NativeAd nativeAd, NativeAdViewAttributes viewAttributes, StartTimeStats stats) {
    super(context);
    Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/component/g;-><init>(Landroid/content/Context;Lcom/facebook/ads/NativeAd;Lcom/facebook/ads/NativeAdViewAttributes;)V");
    if (!DexBridge.startMeasureIfSDKEnabled("com.facebook.ads|Lcom/facebook/ads/internal/view/component/g;-><init>(Landroid/content/Context;Lcom/facebook/ads/NativeAd;Lcom/facebook/ads/NativeAdViewAttributes;)V"))
      return; 
    // Each margin is 15 times an.b, rounded, so a factor of 2.0 gives 30 pixels on every side.
    float density = an.b;
    LinearLayout textLayout = new LinearLayout(context);
    // 1 is vertical orientation, 17 centers children both ways and 16 keeps them centered
    // vertically.
    textLayout.setOrientation(1);
    textLayout.setGravity(17);
    textLayout.setVerticalGravity(16);
    // -1 is MATCH_PARENT for both width and height, so the inner layout fills this view inside its
    // margins.
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -1);
    layoutParams.setMargins(Math.round(15.0F * density), Math.round(15.0F * density), Math.round(15.0F * density), Math.round(density * 15.0F));
    textLayout.setLayoutParams(layoutParams);
    if (textLayout != null)
      addView(textLayout); 
    String adSubtitle = nativeAd.getAdSubtitle();
    TextView titleView = new TextView(getContext());
    // A subtitle with text takes the title slot; only an empty or null subtitle falls back to the
    // ad title.
    titleView.setText(TextUtils.isEmpty(adSubtitle) ? nativeAd.getAdTitle() : adSubtitle);
    r.a(titleView, viewAttributes);
    titleView.setEllipsize(TextUtils.TruncateAt.END);
    titleView.setSingleLine(true);
    if (titleView != null)
      textLayout.addView(titleView); 
    TextView bodyView = new TextView(getContext());
    bodyView.setText(nativeAd.getAdBody());
    r.b(bodyView, viewAttributes);
    bodyView.setEllipsize(TextUtils.TruncateAt.END);
    // Body text longer than two lines is cut with an ellipsis at the end.
    bodyView.setMaxLines(2);
    if (bodyView != null)
      textLayout.addView(bodyView); 
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // An empty view still measures to zero here, so a disabled package leaves no gap in the
    // parent.
    if (!DexBridge.isSDKEnabled("com.facebook.ads")) {
      setMeasuredDimension(0, 0);
      return;
    } 
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }
}
