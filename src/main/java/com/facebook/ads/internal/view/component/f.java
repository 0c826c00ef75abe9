/*
 * An ImageView subclass whose two public constructors each chain through a private helper
 * constructor. Each helper starts a StartTimeStats measurement only when DexBridge reports the
 * package enabled, and the public constructor that called it stops that measurement afterwards.
 * While the package is disabled, measuring collapses the view to zero size.
 */
package com.facebook.ads.internal.view.component;

import android.content.Context;
import android.widget.ImageView;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class f extends ImageView {
  public f(Context context) {
    // The no-argument path runs f(Context, StartTimeStats), which itself calls f(Context, 30.0F),
    // so two measurements nest and this stop closes the outer one.
    this(context, StartTimeStats.getInstance());
    Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/component/f;-><init>(Landroid/content/Context;)V");
    StartTimeStats.getInstance().stopMeasure("Lcom/facebook/ads/internal/view/component/f;-><init>(Landroid/content/Context;)V");
  }

  public f(Context context, float dpSize) {
    this(context, dpSize, StartTimeStats.getInstance());
    Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/component/f;-><init>(Landroid/content/Context;F)V");
    StartTimeStats.getInstance().stopMeasure("Lcom/facebook/ads/internal/view/component/f;-><init>(Landroid/content/Context;F)V");
  }

  private f(Context context, float dpSize, StartTimeStats stats) {
    super(context);
    Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/component/f;-><init>(Landroid/content/Context;F)V");
    // Either way construction ends here; the public constructor's stop call runs whether or not a
    // measurement was started.
    if (!DexBridge.startMeasureIfSDKEnabled("com.facebook.ads|Lcom/facebook/ads/internal/view/component/f;-><init>(Landroid/content/Context;F)V"))
      return; 
  }

  private f(Context context, StartTimeStats stats) {
    this(context, 30.0F);
    Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/component/f;-><init>(Landroid/content/Context;)V");
    if (!DexBridge.startMeasureIfSDKEnabled("com.facebook.ads|Lcom/facebook/ads/internal/view/component/f;-><init>(Landroid/content/Context;)V"))
      return; 
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // A 0 by 0 size makes a parent lay the view out as taking no space.
    if (!DexBridge.isSDKEnabled("com.facebook.ads")) {
      setMeasuredDimension(0, 0);
      return;
    } 
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }
}
