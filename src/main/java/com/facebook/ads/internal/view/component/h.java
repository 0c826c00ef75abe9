/*
 * A vertical title-and-body text block for native ads, colored from the nativeAdStyle argument. A
 * static initializer fills the density-based spacing fields a, b and c, which the constructor
 * reads when it creates the title view d and the body view e. a() later fills their text and line
 * limits, and setAlignment sets their gravity. Each public entry point checks DexBridge first and,
 * when the package is enabled, wraps the real work in a StartTimeStats measurement; when disabled,
 * nothing is built or changed and the view measures to zero.
 */
package com.facebook.ads.internal.view.component;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.internal.adapters.i;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class h extends LinearLayout {
  /**
   * Screen density from system resources; stays 0 unless the static helper runs.
   */
  private static float a;
  
  /**
   * Extra line spacing in pixels, 6 times the density, added to both text views.
   */
  private static int b;
  
  /**
   * Gap in pixels above the body view, 8 times the density, halved when x2Margin is set.
   */
  private static int c;
  
  static {
    a = 0.0F;
    b = 0;
    c = 0;
    Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/component/h;-><clinit>()V");
    // With the package disabled the helper is skipped, leaving a, b and c at 0, so the views get
    // no extra spacing or margin.
    if (DexBridge.isSDKEnabled("com.facebook.ads")) {
      StartTimeStats stats = StartTimeStats.getInstance();
      stats.startMeasure("com.facebook.ads", "Lcom/facebook/ads/internal/view/component/h;-><clinit>()V");
      safedk_h_clinit_ae8117870ab9e81a1ec55e6682c5697f();
      stats.stopMeasure("Lcom/facebook/ads/internal/view/component/h;-><clinit>()V");
    } 
  }
  
  public h(Context context, i nativeAdStyle, boolean useAltColor, boolean reducedTitle, boolean x2Margin) {
	  this(context, nativeAdStyle, useAltColor, reducedTitle, x2Margin, StartTimeStats.getInstance());
	  Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/component/h;-><init>(Landroid/content/Context;Lcom/facebook/ads/internal/adapters/i;ZZZ)V");
	  StartTimeStats.getInstance().stopMeasure("Lcom/facebook/ads/internal/view/component/h;-><init>(Landroid/content/Context;Lcom/facebook/ads/internal/adapters/i;ZZZ)V");
  }

  private h(Context context, i nativeAdStyle, boolean useAltColor, boolean reducedTitle, boolean x2Margin, StartTimeStats stats) {
    super(context);
    Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/component/h;-><init>(Landroid/content/Context;Lcom/facebook/ads/internal/adapters/i;ZZZ)V");
    if (!DexBridge.startMeasureIfSDKEnabled("com.facebook.ads|Lcom/facebook/ads/internal/view/component/h;-><init>(Landroid/content/Context;Lcom/facebook/ads/internal/adapters/i;ZZZ)V"))
      return; 
    // 1 is vertical, so the title stacks above the body.
    setOrientation(1);
    this.d = new TextView(context);
    this.d.setTypeface(Typeface.create("sans-serif-medium", 0));
    // Unit 2 is scaled pixels, so sizes follow the user's font scale; reducedTitle drops the title
    // from 20 to 18 and the body from 16 to 14.
    this.d.setTextSize(2, reducedTitle ? 18.0F : 20.0F);
    this.d.setTextColor(nativeAdStyle.c(useAltColor));
    this.d.setEllipsize(TextUtils.TruncateAt.END);
    // b is added to the normal line height, with the multiplier left at 1.0.
    this.d.setLineSpacing(b, 1.0F);
    this.e = new TextView(context);
    this.e.setTypeface(Typeface.SANS_SERIF, 0);
    this.e.setTextSize(2, reducedTitle ? 14.0F : 16.0F);
    this.e.setTextColor(nativeAdStyle.b(useAltColor));
    this.e.setEllipsize(TextUtils.TruncateAt.END);
    this.e.setLineSpacing(b, 1.0F);
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
    if (this.d != null)
      addView(this.d, layoutParams); 
    layoutParams = new LinearLayout.LayoutParams(-1, -2);
    // Integer halving of c: at density 3.0, c is 24, so the body sits 24 px below the title, or 12
    // px with x2Margin.
    layoutParams.setMargins(0, x2Margin ? c / 2 : c, 0, 0);
    if (this.e != null)
      addView(this.e, layoutParams); 
  }
  
  private TextView e;
  
  private TextView d;
  
  public void a(String title, String subtitle, boolean reducedTitle, boolean x2Title) {
    Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/component/h;->a(Ljava/lang/String;Ljava/lang/String;ZZ)V");
    if (!DexBridge.isSDKEnabled("com.facebook.ads"))
      return; 
    StartTimeStats stats = StartTimeStats.getInstance();
    stats.startMeasure("com.facebook.ads", "Lcom/facebook/ads/internal/view/component/h;->a(Ljava/lang/String;Ljava/lang/String;ZZ)V");
    safedk_h_a_13b8377d800318d8ec520621a25ec68b(title, subtitle, reducedTitle, x2Title);
    stats.stopMeasure("Lcom/facebook/ads/internal/view/component/h;->a(Ljava/lang/String;Ljava/lang/String;ZZ)V");
  }
  
  /**
   * Needs d and e from the constructor. An empty title moves the subtitle into the title view and
   * clears the body view. Example: empty title, subtitle "Sale", x2Title true, reducedTitle false
   * gives the title view "Sale" with up to 4 lines.
   */
  public void safedk_h_a_13b8377d800318d8ec520621a25ec68b(String title, String subtitle, boolean reducedTitle, boolean x2Title) {
    boolean hasTitle = !TextUtils.isEmpty(title);
    boolean hasSubtitle = !TextUtils.isEmpty(subtitle);
    this.d.setText(hasTitle ? title : subtitle);
    this.e.setText(hasTitle ? subtitle : "");
    if (hasTitle && hasSubtitle) {
      this.d.setMaxLines(reducedTitle ? 1 : 2);
      // With both texts, reducedTitle limits each view to one line; otherwise the title gets 2
      // lines and the body 3 when x2Title is set, else 2.
      this.e.setMaxLines(reducedTitle ? 1 : (x2Title ? 3 : 2));
    } else {
      // Only the title view's limit changes here; the body view keeps any limit an earlier call
      // set.
      this.d.setMaxLines(reducedTitle ? 2 : (x2Title ? 4 : 3));
    } 
  }
  
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    if (!DexBridge.isSDKEnabled("com.facebook.ads")) {
      setMeasuredDimension(0, 0);
      return;
    } 
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }
  
  public void setAlignment(int alignment) {
    Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/component/h;->setAlignment(I)V");
    if (!DexBridge.isSDKEnabled("com.facebook.ads"))
      return; 
    StartTimeStats stats = StartTimeStats.getInstance();
    stats.startMeasure("com.facebook.ads", "Lcom/facebook/ads/internal/view/component/h;->setAlignment(I)V");
    safedk_h_setAlignment_cfd558d4007a70ff56adbd16b3ace82a(alignment);
    stats.stopMeasure("Lcom/facebook/ads/internal/view/component/h;->setAlignment(I)V");
  }
  
  public void safedk_h_setAlignment_cfd558d4007a70ff56adbd16b3ace82a(int alignment) {
    // Both views get the same gravity, so title and body always align alike.
    this.d.setGravity(alignment);
    this.e.setGravity(alignment);
  }
  
  // Line spacing and top margin in pixels, scaled by the screen density.
  static void safedk_h_clinit_ae8117870ab9e81a1ec55e6682c5697f() {
    // The casts truncate: density 2.625 gives b = 15 and c = 21.
    a = Resources.getSystem().getDisplayMetrics().density;
    b = (int)(6.0F * a);
    c = (int)(8.0F * a);
  }
}
