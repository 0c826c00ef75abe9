/*
 * Builds a full-screen ad container that stacks an ad view beneath a top controls bar (c_3), sets
 * its background color and then reports itself to a listener. Callers first bind page data with
 * a(activity, adData), which stores the two i adapters and makes the bar's close action call the
 * activity's finish(). a(View, boolean, int) then rebuilds the children from those adapters, and
 * onDestroy unhooks the close action and clears the children. Each method checks
 * DexBridge.isSDKEnabled first and does nothing, or measures to zero, when the SDK is off; most
 * methods otherwise wrap their body in StartTimeStats timing.
 */
package com.facebook.ads.internal.view;

import android.content.Context;
import android.content.res.Configuration;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.ads.AudienceNetworkActivity;
import com.facebook.ads.internal.adapters.i;
import com.facebook.ads.internal.adapters.u;
import com.facebook.ads.internal.h.f;
import com.facebook.ads.internal.k.an;
import com.facebook.ads.internal.view.b.b;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public abstract class o extends RelativeLayout
    implements d {
  /**
   * Shared by all instances, this value is both the controls bar height and the ad view's top
   * margin when the ad is not full screen. The static block computes it once as 56 * an.b
   * truncated to an int, so an.b of 1.5 gives 84, and it stays 0 when the SDK is disabled.
   */
  protected static int a_4 = 0;
  /**
   * Adapter taken from adData.g() and used when adapterType is 1; it stays null until a(activity,
   * adData) runs.
   */
  protected i
      d_3;
  /**
   * Adapter taken from adData.h() and used for any adapterType other than 1; it stays null until
   * a(activity, adData) runs.
   */
  protected i
      e;
  protected f
      b_3;
  protected
      b c_3;

  /**
   * Notified at the end of a(View, boolean, int) once the layout is built; it may be null.
   */
  @Nullable private d.a
      f; // 监听者

  // SafeDK 未启用时高度保持为 0
  static {
    Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/o;-><clinit>()V");
    if (DexBridge.isSDKEnabled("com.facebook.ads")) {
      StartTimeStats instance = StartTimeStats.getInstance();
      instance.startMeasure("com.facebook.ads", "Lcom/facebook/ads/internal/view/o;-><clinit>()V");
      a_4 = (int) (56f * an.b);
      instance.stopMeasure("Lcom/facebook/ads/internal/view/o;-><clinit>()V");
    }
  }

  o(
      Context context, f adData) {
    // Because the application context is passed to super, getContext() and the controls bar built
    // from it refer to that context, not the caller's.
    super(context.getApplicationContext());
    Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/o;-><init>(Landroid/content/Context;Lcom/facebook/ads/internal/h/f;)V");
    StartTimeStats instance = StartTimeStats.getInstance();
    Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/o;-><init>(Landroid/content/Context;Lcom/facebook/ads/internal/h/f;)V");
    // The fields are assigned only when measuring starts, that is when the SDK is enabled;
    // otherwise b_3 and c_3 stay null, and stopMeasure still runs in both cases.
    if (DexBridge.startMeasureIfSDKEnabled("com.facebook.ads|Lcom/facebook/ads/internal/view/o;-><init>(Landroid/content/Context;Lcom/facebook/ads/internal/h/f;)V")) {
      this.b_3 = adData;
      this.c_3 = new b(getContext());
    }
    instance.stopMeasure("Lcom/facebook/ads/internal/view/o;-><init>(Landroid/content/Context;Lcom/facebook/ads/internal/h/f;)V");
  }

  /**
   * Removes every child before a rebuild or on destroy, then applies an.b to this view.
   */
  private void a() {
    Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/o;->a()V");
    if (!DexBridge.isSDKEnabled("com.facebook.ads")) {
      return;
    }
    StartTimeStats instance = StartTimeStats.getInstance();
    instance.startMeasure("com.facebook.ads", "Lcom/facebook/ads/internal/view/o;->a()V");
    removeAllViews();
    an.b(this);
    instance.stopMeasure("Lcom/facebook/ads/internal/view/o;->a()V");
  }

  void a(View adView, boolean fullScreen, int adapterType) {
    Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/o;->a(Landroid/view/View;ZI)V");
    if (!DexBridge.isSDKEnabled("com.facebook.ads")) {
      return;
    }
    StartTimeStats instance = StartTimeStats.getInstance();
    instance.startMeasure("com.facebook.ads", "Lcom/facebook/ads/internal/view/o;->a(Landroid/view/View;ZI)V");

    // Clearing first keeps repeated calls from stacking duplicate ad views and bars.
    a();

    // -1 is MATCH_PARENT for both sides. The top margin pushes the ad below the a_4-high bar, but
    // with fullScreen the margin is 0 and the bar overlays the top of the ad.
    RelativeLayout.LayoutParams adLayoutParams =
        new RelativeLayout.LayoutParams(-1, -1);
    adLayoutParams.setMargins(0,
                              fullScreen
                                  ? 0
                                  : a_4
                              ,
                              0, 0
    );

    // A null adView is skipped, so only the controls bar is added.
    if (adView != null) {
      addView(adView, adLayoutParams);
    }

    RelativeLayout.LayoutParams controlsLayoutParams =
        new RelativeLayout.LayoutParams(-1, a_4);
    // Rule 10 is ALIGN_PARENT_TOP, which pins the bar to the container's top edge.
    controlsLayoutParams.addRule(10);
    int backgroundColor;
    // a(activity, adData) must have run first, because d_3 or e is read here. adapterType 1
    // selects d_3 and any other value selects e, and the chosen adapter supplies both the
    // background color and the bar's content.
    if (adapterType == 1) {
      backgroundColor = d_3.d(fullScreen);
      c_3.a(
          d_3,
          fullScreen);
    } else {
      backgroundColor = e.d(fullScreen);
      c_3.a(e, fullScreen);
    }

    if (this.c_3 != null) {
      addView(c_3, controlsLayoutParams);
    }

    // The color is applied to the whole container after its children are added.
    an.a(this,
                   backgroundColor);
    // The listener fires last, so it sees the finished layout.
    if (f != null) {
      f.a(this);
    }
    instance.stopMeasure("Lcom/facebook/ads/internal/view/o;->a(Landroid/view/View;ZI)V");
  }

  public void a(
      final AudienceNetworkActivity activity,
      u adData) {
    Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/o;->a(Lcom/facebook/ads/AudienceNetworkActivity;Lcom/facebook/ads/internal/adapters/u;)V");
    if (!DexBridge.isSDKEnabled("com.facebook.ads")) {
      return;
    }
    StartTimeStats instance = StartTimeStats.getInstance();
    instance.startMeasure("com.facebook.ads",
        "Lcom/facebook/ads/internal/view/o;->a(Lcom/facebook/ads/AudienceNetworkActivity;Lcom/facebook/ads/internal/adapters/u;)V");
    // These adapters are kept for later calls to a(View, boolean, int).
    this.d_3 = adData.g();
    this.e = adData.h();
    this.c_3.setPageDetails(adData);
    // The bar's close action is bound to this activity and is cleared again in onDestroy.
    this.c_3.setInterstitialControlsListener(
        new b.a() { // 接口，把Activity的finish()方法传递进去

          /**
           * 用finish()作为a()的实现，
           * 这样，在下层a()的时候，代表的就是Activity的finish()
           */
          @Override
          public void a() {
            activity.finish();
          }
        });
    instance.stopMeasure("Lcom/facebook/ads/internal/view/o;->a(Lcom/facebook/ads/AudienceNetworkActivity;Lcom/facebook/ads/internal/adapters/u;)V");
  }

  //////////////  getter/setter  //////////////

  d.a getAudienceNetworkListener() {
    Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/o;->getAudienceNetworkListener()Lcom/facebook/ads/internal/view/d$a;");
    // When the SDK is off, this returns null even if a listener was set.
    if (!DexBridge.isSDKEnabled("com.facebook.ads")) {
      return null;
    }
    StartTimeStats instance = StartTimeStats.getInstance();
    instance.startMeasure("com.facebook.ads",
        "Lcom/facebook/ads/internal/view/o;->getAudienceNetworkListener()Lcom/facebook/ads/internal/view/d$a;");
    d.a listener = this.f;
    instance.stopMeasure("Lcom/facebook/ads/internal/view/o;->getAudienceNetworkListener()Lcom/facebook/ads/internal/view/d$a;");
    return listener;
  }

  //////////////  Override Methods  //////////////

  @Override
  protected void onConfigurationChanged(Configuration newConfig) {
    Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/o;->onConfigurationChanged(Landroid/content/res/Configuration;)V");
    if (!DexBridge.isSDKEnabled("com.facebook.ads")) {
      super.onConfigurationChanged(newConfig);
      return;
    }
    StartTimeStats instance = StartTimeStats.getInstance();
    instance.startMeasure("com.facebook.ads",
        "Lcom/facebook/ads/internal/view/o;->onConfigurationChanged(Landroid/content/res/Configuration;)V");
    // The bar is updated before super handles the new configuration.
    this.c_3.b();
    super.onConfigurationChanged(newConfig);
    instance.stopMeasure("Lcom/facebook/ads/internal/view/o;->onConfigurationChanged(Landroid/content/res/Configuration;)V");
  }

  @Override
  public void onDestroy() {
    Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/o;->onDestroy()V");
    if (!DexBridge.isSDKEnabled("com.facebook.ads")) {
      return;
    }
    StartTimeStats instance = StartTimeStats.getInstance();
    instance.startMeasure("com.facebook.ads", "Lcom/facebook/ads/internal/view/o;->onDestroy()V");
    // The listener is dropped first so the bar can no longer finish the activity after destroy;
    // the children are then removed.
    this.c_3.setInterstitialControlsListener(null);
    a();
    instance.stopMeasure("Lcom/facebook/ads/internal/view/o;->onDestroy()V");
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    if (!DexBridge.isSDKEnabled("com.facebook.ads")) {
      // Reports a size of 0x0 so the view takes no space while the SDK is disabled; no timing is
      // recorded here.
      setMeasuredDimension(0, 0);
      return;
    }

    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  @Override
  public void setListener(d
                              .a listener
  ) {
    Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/o;->setListener(Lcom/facebook/ads/internal/view/d$a;)V");
    if (!DexBridge.isSDKEnabled("com.facebook.ads")) {
      return;
    }
    StartTimeStats instance = StartTimeStats.getInstance();
    instance.startMeasure("com.facebook.ads",
        "Lcom/facebook/ads/internal/view/o;->setListener(Lcom/facebook/ads/internal/view/d$a;)V");
    // Replaces any earlier listener; passing null stops the callback at the end of a(View,
    // boolean, int).
    this.f = listener;
    instance.stopMeasure("Lcom/facebook/ads/internal/view/o;->setListener(Lcom/facebook/ads/internal/view/d$a;)V");
  }
}
