/*
 * Shows a full-screen video interstitial hosted by an AudienceNetworkActivity. The constructor
 * builds the video view, attaches its plugins and event listeners, sets up impression tracking and
 * sets the video source. a(Intent, Bundle, AudienceNetworkActivity) then lays out the content for
 * the current orientation, registers the back-button interceptor and may auto-start playback.
 * Video events are forwarded to the audience network listener under one key, and the interstitial
 * event stops the video and finishes the activity. onConfigurationChanged rebuilds the layout for
 * the new orientation, and onDestroy sends closing logs and stops the video. Most methods first
 * check whether the com.facebook.ads SDK is enabled and return early if not, falling back to the
 * superclass for framework callbacks.
 */
package com.facebook.ads.internal.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.facebook.ads.AudienceNetworkActivity;
import com.facebook.ads.VideoStartReason;
import com.facebook.ads.internal.k.ad;
import com.facebook.ads.internal.k.ai;
import com.facebook.ads.internal.k.al;
import com.facebook.ads.internal.k.an;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class n extends o {

  /**
   * Set in a(Intent, Bundle, AudienceNetworkActivity) and cleared in onDestroy, so the
   * interstitial listener null-checks it before finishing the activity.
   */
  private AudienceNetworkActivity activity;
  private com.facebook.ads.internal.adapters.u adapter;
  private com.facebook.ads.internal.adapters.c adapterItem;
  /**
   * Stays 0 until a(Intent, Bundle, AudienceNetworkActivity) records the wall-clock time, and
   * onDestroy passes it to its closing log.
   */
  private long startTimeMillis;

  private com.facebook.ads.internal.view.c.b.f closeButton;
  private com.facebook.ads.internal.view.c.b.q progressBar;

  /**
   * Filled only by the static initializer when the SDK is enabled, otherwise it keeps 0 and the
   * progress bar is built with a margin of 0.
   */
  private static int buttonMargin = 0;

  @Nullable
  private com.facebook.ads.internal.c.b urlTransformer;
  private ai touchDataHelper;
  private com.facebook.ads.internal.l.a impressionTracker;
  private al viewabilityTracker;

  private AudienceNetworkActivity.BackButtonInterceptor backButtonInterceptor =
      new AudienceNetworkActivity.BackButtonInterceptor() {
        // Hands back the result of c_3.a() unchanged as the answer to the activity's back-button
        // query.
        @Override
        public boolean interceptBackButton() {
          return c_3.a();
        }
      };

  private com.facebook.ads.internal.view.c.a.e videoInterstitialListener =
      new com.facebook.ads.internal.view.c.a.e() {
    @Override
    public void a(com.facebook.ads.internal.view.c.a.d videoEvent) {
      // Every video listener forwards its event under the same "videoInterstitalEvent" key, and
      // each skips forwarding when no audience network listener is attached.
      if (getAudienceNetworkListener() != null) {
        getAudienceNetworkListener()
            .a("videoInterstitalEvent", videoEvent);
      }

      // videoView is nulled after i() (stop) and k(), so onDestroy's null check then skips a second
      // i()/k() call and all of its logging.
      if (videoView != null) {
        videoView.i();
        videoView.k();
        videoView = null;
      }
      // The activity is null before a(Intent, Bundle, AudienceNetworkActivity) has run and after
      // onDestroy, and finishing is skipped in both cases.
      if (activity != null) {
        activity.finish();
      }
    }
  };

  private com.facebook.ads.internal.view.c.a.k videoStateListener =
      new com.facebook.ads.internal.view.c.a.k() {
    @Override
    public void a(com.facebook.ads.internal.view.c.a.j videoStateEvent) {
      if (getAudienceNetworkListener() != null) {
        getAudienceNetworkListener()
            .a("videoInterstitalEvent", videoStateEvent);
      }
    }
  };

  private com.facebook.ads.internal.view.c.a.i videoErrorListener =
      new com.facebook.ads.internal.view.c.a.i() {
    @Override
    public void a(com.facebook.ads.internal.view.c.a.h videoErrorEvent) {
      if (getAudienceNetworkListener() != null) {
        getAudienceNetworkListener()
            .a("videoInterstitalEvent", videoErrorEvent);
      }
    }
  };

  private com.facebook.ads.internal.view.c.a.c videoStartedListener =
      new com.facebook.ads.internal.view.c.a.c() {
    @Override
    public void a(com.facebook.ads.internal.view.c.a.b videoStartedEvent) {
      // Set before forwarding, so onDestroy sees the video as started even if forwarding fails;
      // onDestroy calls videoView.g() only while this flag is still false.
      impressionLogged.set(true);
      if (getAudienceNetworkListener() != null) {
        getAudienceNetworkListener()
            .a("videoInterstitalEvent", videoStartedEvent);
      }
    }
  };

  private com.facebook.ads.internal.view.c.a.m videoCompleteListener =
      new com.facebook.ads.internal.view.c.a.m() {
    @Override
    public void a(com.facebook.ads.internal.view.c.a.l videoCompleteEvent) {
      if (getAudienceNetworkListener() != null) {
        getAudienceNetworkListener()
            .a("videoInterstitalEvent", videoCompleteEvent);
      }
    }
  };

  private AtomicBoolean impressionLogged = new AtomicBoolean(false);

  /**
   * Field initializers run after the superclass constructor, so getContext() is already available,
   * and videoView exists before the constructor body wires listeners to it.
   */
  private u videoView = new u(getContext());

  public n(
      Context context,
      final com.facebook.ads.internal.h.f eventDispatcher,
      com.facebook.ads.internal.adapters.u adData,
      @Nullable com.facebook.ads.internal.c.b urlTransformer) {
    // logConstruction() is evaluated as an argument, so its log line is written before the private
    // constructor runs; the timing measurement is stopped only after it returns.
    this(context, eventDispatcher, adData, urlTransformer, logConstruction());
    StartTimeStats.getInstance().stopMeasure("Lcom/facebook/ads/internal/view/n;-><init>(Landroid/content/Context;Lcom/facebook/ads/internal/h/f;Lcom/facebook/ads/internal/adapters/u;Lcom/facebook/ads/internal/c/b;)V");
  }

  // Logs the public constructor call before the private constructor runs.
  private static StartTimeStats logConstruction() {
    Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/n;-><init>(Landroid/content/Context;Lcom/facebook/ads/internal/h/f;Lcom/facebook/ads/internal/adapters/u;Lcom/facebook/ads/internal/c/b;)V");
    return StartTimeStats.getInstance();
  }

  private n(
      Context context,
      com.facebook.ads.internal.h.f eventDispatcher,
      com.facebook.ads.internal.adapters.u adData,
      com.facebook.ads.internal.c.b urlTransformer,
      StartTimeStats startTimeStats) {
    super(context, eventDispatcher);
    Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/n;-><init>(Landroid/content/Context;Lcom/facebook/ads/internal/h/f;Lcom/facebook/ads/internal/adapters/u;Lcom/facebook/ads/internal/c/b;)V");
    // When the SDK is disabled the constructor stops here, leaving adapter, adapterItem,
    // progressBar, closeButton, touchDataHelper and impressionTracker null; later methods return
    // early under the same check.
    if (!DexBridge.startMeasureIfSDKEnabled("com.facebook.ads|Lcom/facebook/ads/internal/view/n;-><init>(Landroid/content/Context;Lcom/facebook/ads/internal/h/f;Lcom/facebook/ads/internal/adapters/u;Lcom/facebook/ads/internal/c/b;)V")) {
      return;
    }
    an.a(videoView);
    an.a(videoView, 0);

    this.adapter = adData;
    // Only the first item of adData.d() is used, so the ad data needs at least one item of type c
    // or this cast and get(0) fail.
    this.adapterItem = (com.facebook.ads.internal.adapters.c) adData.d().get(0);
    this.urlTransformer = urlTransformer;

    // The progress bar and close button are created before setupPlugins, which attaches both to
    // videoView and would otherwise receive nulls.
    progressBar =
        new com.facebook.ads.internal.view.c.b.q(getContext(), buttonMargin, -2130706433);
    closeButton = new com.facebook.ads.internal.view.c.b.f(context);

    videoView
        .getEventBus()
        .a(videoStateListener, videoErrorListener, videoStartedListener, videoInterstitialListener,
            videoCompleteListener);

    setupPlugins(adapterItem);

    this.touchDataHelper = new ai();

    // touchDataHelper is created on the line above because this callback reads it; the callback
    // continues only while touchDataHelper.b() is false and calls touchDataHelper.a() first.
    impressionTracker = new com.facebook.ads.internal.l.a(
        videoView, 1, new com.facebook.ads.internal.l.a.a_2() {
          @Override
          public void a() {
            if (!touchDataHelper.b()) {
              touchDataHelper.a();
              Map<String, String> extraHints = new HashMap<>();
              // Hints are collected from the tracker and get a "touch" entry before being sent
              // with adapter.a(); with an empty adapter.a() nothing is sent and no impression
              // event is forwarded.
              if (!TextUtils.isEmpty(adapter.a())) {
                impressionTracker.a(extraHints);
                extraHints.put(
                    "touch",
                    com.facebook.ads.internal.k.h.a(touchDataHelper.e()));
                b_3.a(adapter.a(), extraHints);
                if (getAudienceNetworkListener() != null) {
                  getAudienceNetworkListener().a(
                      "com.facebook.ads.interstitial.impression.logged");
                }
              }
            }
          }
        });
    // The tracker is configured from adData.i() and adData.j() after construction; the visibility
    // callbacks start and stop it later.
    impressionTracker.a(adData.i());
    impressionTracker.b(adData.j());
    viewabilityTracker = new ad(getContext(), b_3, videoView,
            adapter.a());

    // Uses the transformed URL when the transformer yields one, otherwise the item's own URL.
    String transformedUrl = transformUrl(adapterItem.i());
    videoView.setVideoURI(transformedUrl);
  }

  /**
   * Returns the transformer's result if it is non-empty, else the input url unchanged, so a null
   * url or a missing transformer yields url itself; example: a transformer returning "" gives back
   * the original url.
   */
  private String transformUrl(String url) {
    Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/n;->a(Ljava/lang/String;)Ljava/lang/String;");
    if (!DexBridge.isSDKEnabled("com.facebook.ads")) {
      // With the SDK disabled the result comes from DexBridge.generateEmptyObject instead of the
      // url.
      return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
    }
    StartTimeStats instance = StartTimeStats.getInstance();
    instance.startMeasure("com.facebook.ads",
        "Lcom/facebook/ads/internal/view/n;->a(Ljava/lang/String;)Ljava/lang/String;");
    String transformedUrl = "";
    if (urlTransformer != null && url != null) {
      transformedUrl = urlTransformer.c(url);
    }
    String result = !TextUtils.isEmpty(transformedUrl) ? transformedUrl : url;
    instance.stopMeasure("Lcom/facebook/ads/internal/view/n;->a(Ljava/lang/String;)Ljava/lang/String;");
    return result;
  }

  private static void initButtonMargin() {
    // The product is truncated toward zero by the int cast, e.g. a factor of 1.75 gives 10.5 and a
    // margin of 10, while 2.5 gives exactly 15.
    buttonMargin = (int) (6.0F * an.b);
  }

  static {
    Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/n;-><clinit>()V");
    if (DexBridge.isSDKEnabled("com.facebook.ads")) {
      StartTimeStats instance = StartTimeStats.getInstance();
      instance.startMeasure("com.facebook.ads", "Lcom/facebook/ads/internal/view/n;-><clinit>()V");
      initButtonMargin();
      instance.stopMeasure("Lcom/facebook/ads/internal/view/n;-><clinit>()V");
    }
  }

  /**
   * Builds the video layout for the given orientation and installs it through the superclass
   * a(...) call; both the first setup and onConfigurationChanged go through here.
   */
  private void setUpContent(int orientation) {
    Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/n;->setUpContent(I)V");
    if (!DexBridge.isSDKEnabled("com.facebook.ads")) {
      return;
    }
    StartTimeStats instance = StartTimeStats.getInstance();
    instance.startMeasure("com.facebook.ads", "Lcom/facebook/ads/internal/view/n;->setUpContent(I)V");
    com.facebook.ads.internal.view.component.a.b videoInterstitialAdComponent =
        com.facebook.ads.internal.view.component.a.c.a(
            getContext(),
            b_3,
            getAudienceNetworkListener(),
            videoView,
            d_3,
            e,
            a_4,
            orientation,
            adapterItem.g(),
            adapterItem.h(),
            progressBar,
            videoView.j() ? closeButton : null);
    videoInterstitialAdComponent.a(
        adapterItem.b(),
        adapterItem.c(),
        adapterItem.d(),
        adapterItem.e(),
        adapter.a(),
        ((double) adapterItem.h()/adapterItem.g()));
    a(videoInterstitialAdComponent, videoInterstitialAdComponent.a(), orientation);
    instance.stopMeasure("Lcom/facebook/ads/internal/view/n;->setUpContent(I)V");
  }

  private void setupPlugins(com.facebook.ads.internal.adapters.c adapterItem) {
    Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/n;->setupPlugins(Lcom/facebook/ads/internal/adapters/c;)V");
    if (!DexBridge.isSDKEnabled("com.facebook.ads")) {
      return;
    }
    StartTimeStats instance = StartTimeStats.getInstance();
    instance.startMeasure("com.facebook.ads",
        "Lcom/facebook/ads/internal/view/n;->setupPlugins(Lcom/facebook/ads/internal/adapters/c;)V");
    // videoView.f() is called before any plugin is added, and plugins are then attached in a fixed
    // order: progress bar, close button, optional image, text, toggle button, a k plugin, then
    // c_3.
    videoView.f();

    videoView.a(progressBar);

    videoView.a(closeButton);

    // The image plugin is added only when adapterItem.f() is non-empty, and the image is set after
    // the plugin is attached.
    if (!TextUtils.isEmpty(adapterItem.f())) {
      com.facebook.ads.internal.view.c.b.g imagePlugin =
          new com.facebook.ads.internal.view.c.b.g(getContext());
      videoView.a(imagePlugin);
      imagePlugin.setImage(adapterItem.f());
    }

    com.facebook.ads.internal.view.c.b.l textPlugin =
        new com.facebook.ads.internal.view.c.b.l(getContext(), true);
    videoView.a(textPlugin);
    // adapterItem.j() picks mode c when true and mode a otherwise; the same flag decides
    // auto-start in a(Intent, Bundle, AudienceNetworkActivity).
    com.facebook.ads.internal.view.c.b.d.a mode =
        adapterItem.j()
            ? com.facebook.ads.internal.view.c.b.d.a.c
            : com.facebook.ads.internal.view.c.b.d.a.a;
    com.facebook.ads.internal.view.c.b.d toggleButtonPlugin =
        new com.facebook.ads.internal.view.c.b.d(textPlugin, mode, true);
    videoView.a(toggleButtonPlugin);

    videoView.a(new com.facebook.ads.internal.view.c.b.k(getContext()));
    videoView.a(c_3);
    instance.stopMeasure("Lcom/facebook/ads/internal/view/n;->setupPlugins(Lcom/facebook/ads/internal/adapters/c;)V");
  }

  @Override
  public void a(
      final Intent intent,
      final Bundle savedInstanceState,
      final AudienceNetworkActivity audienceNetworkActivity) {
    Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/n;->a(Landroid/content/Intent;Landroid/os/Bundle;Lcom/facebook/ads/AudienceNetworkActivity;)V");
    if (!DexBridge.isSDKEnabled("com.facebook.ads")) {
      return;
    }
    StartTimeStats instance = StartTimeStats.getInstance();
    instance.startMeasure("com.facebook.ads",
        "Lcom/facebook/ads/internal/view/n;->a(Landroid/content/Intent;Landroid/os/Bundle;Lcom/facebook/ads/AudienceNetworkActivity;)V");
    // The superclass call comes first, then the activity is stored before setUpContent and the
    // back-button registration, which both rely on it.
    super.a(audienceNetworkActivity, adapter);
    this.activity = audienceNetworkActivity;
    setUpContent(audienceNetworkActivity.getResources().getConfiguration().orientation);
    activity.addBackButtonInterceptor(backButtonInterceptor);
    // This reads adapter.d().get(0) again rather than adapterItem, which is the same first item
    // taken in the constructor.
    if (((com.facebook.ads.internal.adapters.c) adapter.d().get(0)).j()) {
      videoView.a(VideoStartReason.AUTO_STARTED);
    }
    // Recorded after layout and the optional auto-start, so the time onDestroy logs is measured
    // from that point.
    this.startTimeMillis = System.currentTimeMillis();
    instance.stopMeasure("Lcom/facebook/ads/internal/view/n;->a(Landroid/content/Intent;Landroid/os/Bundle;Lcom/facebook/ads/AudienceNetworkActivity;)V");
  }

  @Override
  public void a(Bundle outState) {
    Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/n;->a(Landroid/os/Bundle;)V");
    if (!DexBridge.isSDKEnabled("com.facebook.ads")) {
      return;
    }
    StartTimeStats instance = StartTimeStats.getInstance();
    instance.startMeasure("com.facebook.ads", "Lcom/facebook/ads/internal/view/n;->a(Landroid/os/Bundle;)V");
    // no-op
    instance.stopMeasure("Lcom/facebook/ads/internal/view/n;->a(Landroid/os/Bundle;)V");
  }

  @Override
  public void h() {
    Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/n;->h()V");
    if (!DexBridge.isSDKEnabled("com.facebook.ads")) {
      return;
    }
    StartTimeStats instance = StartTimeStats.getInstance();
    instance.startMeasure("com.facebook.ads", "Lcom/facebook/ads/internal/view/n;->h()V");
    // no-op
    instance.stopMeasure("Lcom/facebook/ads/internal/view/n;->h()V");
  }

  @Override
  public void i() {
    Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/n;->i()V");
    if (!DexBridge.isSDKEnabled("com.facebook.ads")) {
      return;
    }
    StartTimeStats instance = StartTimeStats.getInstance();
    instance.startMeasure("com.facebook.ads", "Lcom/facebook/ads/internal/view/n;->i()V");
    // no-op
    instance.stopMeasure("Lcom/facebook/ads/internal/view/n;->i()V");
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/n;->onConfigurationChanged(Landroid/content/res/Configuration;)V");
    if (!DexBridge.isSDKEnabled("com.facebook.ads")) {
      super.onConfigurationChanged(newConfig);
      return;
    }
    StartTimeStats instance = StartTimeStats.getInstance();
    instance.startMeasure("com.facebook.ads",
        "Lcom/facebook/ads/internal/view/n;->onConfigurationChanged(Landroid/content/res/Configuration;)V");
    // The old layout is removed and the three shared views are passed to an.b before setUpContent
    // rebuilds the layout with the same views for the new orientation.
    removeAllViews();
    an.b(videoView);
    an.b(progressBar);
    an.b(closeButton);
    setUpContent(newConfig.orientation);
    super.onConfigurationChanged(newConfig);
    instance.stopMeasure("Lcom/facebook/ads/internal/view/n;->onConfigurationChanged(Landroid/content/res/Configuration;)V");
  }

  @Override
  public void onDestroy() {
    Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/n;->onDestroy()V");
    if (!DexBridge.isSDKEnabled("com.facebook.ads")) {
      super.onDestroy();
      return;
    }
    StartTimeStats instance = StartTimeStats.getInstance();
    instance.startMeasure("com.facebook.ads", "Lcom/facebook/ads/internal/view/n;->onDestroy()V");
    // videoView is null once the interstitial listener has handled its event, and then the whole
    // closing block, logs included, is skipped.
    if (videoView != null) {
      if (!impressionLogged.get()) {
        videoView.g();
      }
      if (adapter != null) {
        // Logs with startTimeMillis, which is still 0 if a(Intent, Bundle,
        // AudienceNetworkActivity) never ran.
        com.facebook.ads.internal.k.c.a(
            com.facebook.ads.internal.k.b.a(
                this.startTimeMillis, com.facebook.ads.internal.k.b.a.c, adapter.f()));

        // Builds the same hints as the impression callback, tracker hints plus a "touch" entry,
        // but sends them through b_3.g; nothing is sent when adapter.a() is empty.
        if (!TextUtils.isEmpty(adapter.a())) {
          Map<String, String> extraHints = new HashMap<>();
          impressionTracker.a(extraHints);
          extraHints.put("touch", com.facebook.ads.internal.k.h.a(touchDataHelper.e()));
          b_3.g(adapter.a(), extraHints);
        }
      }

      videoView.i();
      videoView.k();
    }
    // Clearing the activity keeps a late interstitial event from finishing an already destroyed
    // activity.
    activity = null;
    super.onDestroy();
    instance.stopMeasure("Lcom/facebook/ads/internal/view/n;->onDestroy()V");
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    if (!DexBridge.isSDKEnabled("com.facebook.ads")) {
      // With the SDK disabled the view measures itself as 0 by 0, so it takes no space.
      setMeasuredDimension(0, 0);
      return;
    }
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  @Override
  public boolean onTouchEvent(MotionEvent motionEvent) {
    Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/n;->onTouchEvent(Landroid/view/MotionEvent;)Z");
    if (!DexBridge.isSDKEnabled("com.facebook.ads")) {
      super.onTouchEvent(motionEvent);
      // With the SDK disabled the superclass still sees the event, but its result is ignored and
      // false is returned.
      return false;
    }
    StartTimeStats instance = StartTimeStats.getInstance();
    instance.startMeasure("com.facebook.ads",
        "Lcom/facebook/ads/internal/view/n;->onTouchEvent(Landroid/view/MotionEvent;)Z");
    // Touch data is recorded before the superclass handles the event; the impression callback and
    // onDestroy both read it through touchDataHelper.e().
    touchDataHelper.a(motionEvent, this, this);
    boolean handled = super.onTouchEvent(motionEvent);
    instance.stopMeasure("Lcom/facebook/ads/internal/view/n;->onTouchEvent(Landroid/view/MotionEvent;)Z");
    return handled;
  }

  @Override
  protected void onWindowVisibilityChanged(int visibility) {
    Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/n;->onWindowVisibilityChanged(I)V");
    if (!DexBridge.isSDKEnabled("com.facebook.ads")) {
      super.onWindowVisibilityChanged(visibility);
      return;
    }
    StartTimeStats instance = StartTimeStats.getInstance();
    instance.startMeasure("com.facebook.ads", "Lcom/facebook/ads/internal/view/n;->onWindowVisibilityChanged(I)V");
    super.onWindowVisibilityChanged(visibility);
    // The null check covers a constructor that returned early; VISIBLE calls
    // impressionTracker.a(), GONE calls impressionTracker.b(), and INVISIBLE leaves the tracker as
    // it is.
    if (impressionTracker != null) {
      if (visibility == View.VISIBLE) {
        impressionTracker.a();
      } else if (visibility == View.GONE) {
        impressionTracker.b();
      }
    }
    instance.stopMeasure("Lcom/facebook/ads/internal/view/n;->onWindowVisibilityChanged(I)V");
  }
}
