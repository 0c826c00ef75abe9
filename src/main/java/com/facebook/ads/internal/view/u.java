/*
 * Hosts a video player view inside a RelativeLayout and turns the player's state values into
 * events on a per-instance event bus. Construction picks one of two player classes for field a,
 * adds it centred at full size, and hands this view to a as its state listener. State values
 * reaching a(d) are mapped to shared static event objects posted on eventBus, and while in state
 * d.d a Handler loop keeps posting a progress event. Callers set a source with setVideoURI or
 * setVideoMPD, register components with a(n), and drive playback through a(VideoStartReason), g(),
 * h(), i() and k(). Most entry points log, check DexBridge.isSDKEnabled for the "com.facebook.ads"
 * key, and when enabled time a matching do* method with StartTimeStats; when disabled they skip
 * the work and return a fixed default.
 */
package com.facebook.ads.internal.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.facebook.ads.VideoStartReason;
import com.facebook.ads.internal.g_2;
import com.facebook.ads.internal.k.al;
import com.facebook.ads.internal.view.c.a.b;
import com.facebook.ads.internal.view.c.c.a;
import com.facebook.ads.internal.view.c.c.c;
import com.safedk.android.SafeDK;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Each wrapper pairs with a do* method holding the real logic. A change to behaviour belongs in
 * the do* method, so that the gating and timing around it stay uniform.
 */
public class u extends RelativeLayout implements al.a, com.facebook.ads.internal.view.c.c.e {
   /**
    * These event objects are shared by every instance and reused for every post. They are built
    * once, in the static initializer, and only when the SDK key is enabled; otherwise all of them
    * stay null.
    */
   private static com.facebook.ads.internal.view.c.a.l videoPreparedEvent = null;
   private static com.facebook.ads.internal.view.c.a.d videoEndedEvent;
   private static b videoPausedEvent;
   private static com.facebook.ads.internal.view.c.a.n videoProgressEvent;
   private static com.facebook.ads.internal.view.c.a.r videoPauseRequestedEvent;
   private static com.facebook.ads.internal.view.c.a.h videoErrorEvent;
   private static com.facebook.ads.internal.view.c.a.s videoStoppedEvent;
   private static com.facebook.ads.internal.view.c.a.j videoPlayingEvent;
   private static com.facebook.ads.internal.view.c.a.u videoVolumeEvent;
   private static com.facebook.ads.internal.view.c.a.x videoDetachedEvent;
   private static com.facebook.ads.internal.view.c.a.w videoAttachedEvent;
   /**
    * Player used for all playback calls. It is left null when a private constructor returns early
    * because measuring was not started, so do* methods that use it assume the enabled path ran.
    */
   protected c a;
   /**
    * Components registered through a(n) and kept for the life of the view. Nothing here removes
    * entries, and a duplicate add makes the attach and detach passes visit that component twice.
    */
   private List<com.facebook.ads.internal.view.c.b.n> components = new ArrayList<>();
   /**
    * Set true by states d.h and d.g, and cleared by doStartVideo (only while the player is in d.g)
    * or by any doSetVideoURI. While it is true, the progress loop started on d.d neither posts nor
    * reschedules itself.
    */
   private boolean autoStartPending;
   /**
    * Kept only so that b() can answer without asking the player; doSetIsFullScreen writes it and
    * forwards the value to a.
    */
   private boolean fullScreen;
   /**
    * A Handler created with no arguments binds to the Looper of the thread running the field
    * initializers, so this view must be built on a thread that has one. The same handler carries
    * the progress loop, and it is emptied wholesale on pause, error, stop and release.
    */
   private Handler handler = new Handler();
   
   /**
    * Per-instance bus; every state, size, volume, attach, detach and touch notification from this
    * view goes through its a(...) method.
    */
   private com.facebook.ads.internal.h.r<com.facebook.ads.internal.h.s, com.facebook.ads.internal.h.q> eventBus = new com.facebook.ads.internal.h.r<>();
   /**
    * Wraps each touch on this view in a c.a.t event carrying both the view and the MotionEvent,
    * and posts it on the bus.
    */
   private OnTouchListener touchListener = new OnTouchListener() {
      @Override
      public boolean onTouch(View view, MotionEvent event) {
         readEventBus(u.this).a(new com.facebook.ads.internal.view.c.a.t(view, event));

         // Returning false leaves the touch unconsumed, so the view's own touch handling and its
         // parents still receive the event.
         return false;
      }
   };

   static {
      // Static event objects are only created when the SDK key is enabled at class-load time, and
      // the creation is timed under the class-initializer key.
      Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/u;-><clinit>()V");
      if(DexBridge.isSDKEnabled("com.facebook.ads")) {
         StartTimeStats instance = StartTimeStats.getInstance();
         instance.startMeasure("com.facebook.ads", "Lcom/facebook/ads/internal/view/u;-><clinit>()V");
         initializeEvents();
         instance.stopMeasure("Lcom/facebook/ads/internal/view/u;-><clinit>()V");
      }
   }

   /**
    * The public constructors log through logExecution, delegate to the private constructor with
    * the extra StartTimeStats argument, then stop the measure for their own key after the delegate
    * returns.
    */
   public u(Context context) {
      this(context, logExecution("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/u;-><init>(Landroid/content/Context;)V"));
      StartTimeStats.getInstance().stopMeasure("Lcom/facebook/ads/internal/view/u;-><init>(Landroid/content/Context;)V");
   }
   public u(Context context, AttributeSet attrs) {
      this(context, attrs, logExecution("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/u;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V"));
      StartTimeStats.getInstance().stopMeasure("Lcom/facebook/ads/internal/view/u;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V");
   }
   public u(Context context, AttributeSet attrs, int defStyle) {
      this(context, attrs, defStyle, logExecution("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/u;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;I)V"));
      StartTimeStats.getInstance().stopMeasure("Lcom/facebook/ads/internal/view/u;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;I)V");
   }
   @TargetApi(21)
   public u(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
      this(context, attrs, defStyle, defStyleRes, logExecution("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/u;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;II)V"));
      StartTimeStats.getInstance().stopMeasure("Lcom/facebook/ads/internal/view/u;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;II)V");
   }

   @TargetApi(21)
   private u(Context context, AttributeSet attrs, int defStyle, int defStyleRes, StartTimeStats instance) {
      // Field initializers such as the handler, bus and touch listener run right after this super
      // call, before the gating below, so they exist even when the rest of construction is
      // skipped.
      super(context, attrs, defStyle, defStyleRes);
      Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/u;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;II)V");
      // When measuring cannot start, the constructor returns at once, leaving a null and adding no
      // player child and no touch listener.
      if(!DexBridge.startMeasureIfSDKEnabled("com.facebook.ads|Lcom/facebook/ads/internal/view/u;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;II)V")) {
         return;
      }
      // The same test that doIsSupported repeats decides the player class: c.c.a when
      // g_2.a(context) is true, c.c.b otherwise. Both receive the same constructor arguments this
      // view received.
      if(g_2.a(context))
         this.a = new a(context, attrs, defStyle, defStyleRes);
      else
         this.a = new com.facebook.ads.internal.view.c.c.b(context, attrs, defStyle, defStyleRes);
      // Runs only after a is assigned, since setup dereferences a immediately.
      this.setupPlayerView();
   }

   private u(Context context, AttributeSet attrs, int defStyle, StartTimeStats instance) {
      super(context, attrs, defStyle);
      Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/u;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;I)V");
      if(!DexBridge.startMeasureIfSDKEnabled("com.facebook.ads|Lcom/facebook/ads/internal/view/u;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;I)V")) {
         return;
      }
      if(g_2.a(context))
         this.a = new a(context, attrs, defStyle);
      else
         this.a = new com.facebook.ads.internal.view.c.c.b(context, attrs, defStyle);
      this.setupPlayerView();
   }

   private u(Context context, AttributeSet attrs, StartTimeStats instance) {
      super(context, attrs);
      Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/u;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V");
      if(!DexBridge.startMeasureIfSDKEnabled("com.facebook.ads|Lcom/facebook/ads/internal/view/u;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V")) {
         return;
      }
      if(g_2.a(context))
         this.a = new a(context, attrs);
      else
         this.a = new com.facebook.ads.internal.view.c.c.b(context, attrs);
      this.setupPlayerView();
   }

   private u(Context context, StartTimeStats instance) {
      super(context);
      Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/u;-><init>(Landroid/content/Context;)V");
      if(!DexBridge.startMeasureIfSDKEnabled("com.facebook.ads|Lcom/facebook/ads/internal/view/u;-><init>(Landroid/content/Context;)V")) {
         return;
      }
      if(g_2.a(context))
         this.a = new a(context);
      else
         this.a = new com.facebook.ads.internal.view.c.c.b(context);
      this.setupPlayerView();
   }

   // Logs before delegating, since no statement may precede this(...)
   private static StartTimeStats logExecution(String message) {
      Logger.d(message);
      return StartTimeStats.getInstance();
   }

  /**
   * Static accessors used by the anonymous touch listener and the progress runnable; each one
   * passes through the same gate and timing as the instance methods.
   */
  static boolean readAutoStartPending(u view) {
     Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/u;->a(Lcom/facebook/ads/internal/view/u;)Z");
     // When disabled this reports false, which the progress runnable reads as permission to
     // continue.
     if(!DexBridge.isSDKEnabled("com.facebook.ads")) {
        return false;
     }
     StartTimeStats instance = StartTimeStats.getInstance();
     instance.startMeasure("com.facebook.ads", "Lcom/facebook/ads/internal/view/u;->a(Lcom/facebook/ads/internal/view/u;)Z");
     boolean pending = doReadAutoStartPending(view);
     instance.stopMeasure("Lcom/facebook/ads/internal/view/u;->a(Lcom/facebook/ads/internal/view/u;)Z");
     return pending;
  }

  static com.facebook.ads.internal.h.r readEventBus(u view) {
     Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/u;->b(Lcom/facebook/ads/internal/view/u;)Lcom/facebook/ads/internal/h/r;");
     if(!DexBridge.isSDKEnabled("com.facebook.ads")) {
        return null;
     }
     StartTimeStats instance = StartTimeStats.getInstance();
     instance.startMeasure("com.facebook.ads", "Lcom/facebook/ads/internal/view/u;->b(Lcom/facebook/ads/internal/view/u;)Lcom/facebook/ads/internal/h/r;");
     com.facebook.ads.internal.h.r bus = doReadEventBus(view);
     instance.stopMeasure("Lcom/facebook/ads/internal/view/u;->b(Lcom/facebook/ads/internal/view/u;)Lcom/facebook/ads/internal/h/r;");
     return bus;
  }

  static Handler readHandler(u view) {
     Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/u;->c(Lcom/facebook/ads/internal/view/u;)Landroid/os/Handler;");
     if(!DexBridge.isSDKEnabled("com.facebook.ads")) {
        // When disabled, returns whatever DexBridge.generateEmptyObject builds for the Handler
        // type descriptor instead of this view's handler.
        return (Handler)DexBridge.generateEmptyObject("Landroid/os/Handler;");
     }
     StartTimeStats instance = StartTimeStats.getInstance();
     instance.startMeasure("com.facebook.ads", "Lcom/facebook/ads/internal/view/u;->c(Lcom/facebook/ads/internal/view/u;)Landroid/os/Handler;");
     Handler viewHandler = doReadHandler(view);
     instance.stopMeasure("Lcom/facebook/ads/internal/view/u;->c(Lcom/facebook/ads/internal/view/u;)Landroid/os/Handler;");
     return viewHandler;
  }

  /**
   * Timed wrapper around doSetupPlayerView; when disabled, no player child is added.
   */
  private void setupPlayerView() {
     Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/u;->c()V");
     if(DexBridge.isSDKEnabled("com.facebook.ads")) {
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook.ads", "Lcom/facebook/ads/internal/view/u;->c()V");
        this.doSetupPlayerView();
        instance.stopMeasure("Lcom/facebook/ads/internal/view/u;->c()V");
     }
  }

  /**
   * Hands the progress runnable the single shared progress event object instead of building a new
   * one on each tick.
   */
  static com.facebook.ads.internal.view.c.a.n readProgressEvent() {
     Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/u;->l()Lcom/facebook/ads/internal/view/c/a/n;");
     if(!DexBridge.isSDKEnabled("com.facebook.ads")) {
        return (com.facebook.ads.internal.view.c.a.n)DexBridge.generateEmptyObject("Lcom/facebook/ads/internal/view/c/a/n;");
     }
     StartTimeStats instance = StartTimeStats.getInstance();
     instance.startMeasure("com.facebook.ads", "Lcom/facebook/ads/internal/view/u;->l()Lcom/facebook/ads/internal/view/c/a/n;");
     com.facebook.ads.internal.view.c.a.n progressEvent = doReadProgressEvent();
     instance.stopMeasure("Lcom/facebook/ads/internal/view/u;->l()Lcom/facebook/ads/internal/view/c/a/n;");
     return progressEvent;
  }

  static boolean doReadAutoStartPending(u view) {
     return view.autoStartPending;
  }

  static com.facebook.ads.internal.h.r doReadEventBus(u view) {
     return view.eventBus;
  }

  static Handler doReadHandler(u view) {
     return view.handler;
  }

  private void doSetupPlayerView() {
      // Starts every new player at a requested volume of 1.0; setVolume later replaces it.
      this.a.setRequestedVolume(1.0F);
      // This view is passed to a as its listener, and doRelease later clears it by passing null.
      this.a.setVideoStateChangeListener(this);
      // -1 by -1 is MATCH_PARENT in both directions, and rule 13 is
      // RelativeLayout.CENTER_IN_PARENT, so the player fills this layout and stays centred.
      LayoutParams layoutParams = new LayoutParams(-1, -1);
      layoutParams.addRule(13);
      // The cast requires a's runtime class to be a View; any other class throws
      // ClassCastException here.
      View playerView = (View)this.a;
      if(playerView != null) {
         this.addView(playerView, layoutParams);
      }

      // Installed after the player is added; it is skipped along with the rest of setup when the
      // constructor returned early.
      this.setOnTouchListener(this.touchListener);
   }

   /**
    * Builds one instance of each event class; instances and their types line up with the posts in
    * doOnStateChanged, doPause, doSetVolume and the window callbacks.
    */
   static void initializeEvents() {
      videoPreparedEvent = new com.facebook.ads.internal.view.c.a.l();
      videoEndedEvent = new com.facebook.ads.internal.view.c.a.d();
      videoPausedEvent = new b();
      videoProgressEvent = new com.facebook.ads.internal.view.c.a.n();
      videoPauseRequestedEvent = new com.facebook.ads.internal.view.c.a.r();
      videoErrorEvent = new com.facebook.ads.internal.view.c.a.h();
      videoStoppedEvent = new com.facebook.ads.internal.view.c.a.s();
      videoPlayingEvent = new com.facebook.ads.internal.view.c.a.j();
      videoVolumeEvent = new com.facebook.ads.internal.view.c.a.u();
      videoDetachedEvent = new com.facebook.ads.internal.view.c.a.x();
      videoAttachedEvent = new com.facebook.ads.internal.view.c.a.w();
   }

  static com.facebook.ads.internal.view.c.a.n doReadProgressEvent() {
     return videoProgressEvent;
  }

   /**
    * Timed wrapper around doSeekTo, which passes positionMs straight to a.a(int).
    */
   public void a(int positionMs) {
      Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/u;->a(I)V");
      if(DexBridge.isSDKEnabled("com.facebook.ads")) {
         StartTimeStats instance = StartTimeStats.getInstance();
         instance.startMeasure("com.facebook.ads", "Lcom/facebook/ads/internal/view/u;->a(I)V");
         this.doSeekTo(positionMs);
         instance.stopMeasure("Lcom/facebook/ads/internal/view/u;->a(I)V");
      }
   }

  /**
   * Timed wrapper that turns a width and height pair into a new c.a.p event; unlike the state
   * events, this one is built fresh for every call.
   */
  @Override
  public void a(int width, int height) {
     Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/u;->a(II)V");
     if(DexBridge.isSDKEnabled("com.facebook.ads")) {
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook.ads", "Lcom/facebook/ads/internal/view/u;->a(II)V");
        this.doOnVideoSizeChanged(width, height);
        instance.stopMeasure("Lcom/facebook/ads/internal/view/u;->a(II)V");
     }
  }

  /**
   * Timed wrapper around doStartVideo, which may clear autoStartPending before asking a to start.
   */
  public void a(VideoStartReason videoStartReason) {
     Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/u;->a(Lcom/facebook/ads/VideoStartReason;)V");
     if(DexBridge.isSDKEnabled("com.facebook.ads")) {
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook.ads", "Lcom/facebook/ads/internal/view/u;->a(Lcom/facebook/ads/VideoStartReason;)V");
        this.doStartVideo(videoStartReason);
        instance.stopMeasure("Lcom/facebook/ads/internal/view/u;->a(Lcom/facebook/ads/VideoStartReason;)V");
     }
  }

  /**
   * Registers a component; it is only added to the view tree or told about this view on the next
   * e() pass.
   */
  public void a(com.facebook.ads.internal.view.c.b.n adComponent) {
     Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/u;->a(Lcom/facebook/ads/internal/view/c/b/n;)V");
     if(DexBridge.isSDKEnabled("com.facebook.ads")) {
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook.ads", "Lcom/facebook/ads/internal/view/u;->a(Lcom/facebook/ads/internal/view/c/b/n;)V");
        this.doAddComponent(adComponent);
        instance.stopMeasure("Lcom/facebook/ads/internal/view/u;->a(Lcom/facebook/ads/internal/view/c/b/n;)V");
     }
  }

  /**
   * Entry for state values; when disabled, state changes produce no events and the progress loop
   * never starts.
   */
  @Override
  public void a(com.facebook.ads.internal.view.c.c.d state) {
     Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/u;->a(Lcom/facebook/ads/internal/view/c/c/d;)V");
     if(DexBridge.isSDKEnabled("com.facebook.ads")) {
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook.ads", "Lcom/facebook/ads/internal/view/u;->a(Lcom/facebook/ads/internal/view/c/c/d;)V");
        this.doOnStateChanged(state);
        instance.stopMeasure("Lcom/facebook/ads/internal/view/u;->a(Lcom/facebook/ads/internal/view/c/c/d;)V");
     }
  }

  /**
   * Timed wrapper forwarding the flag to a.a(boolean).
   */
  public void a(boolean autoPlay) {
     Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/u;->a(Z)V");
     if(DexBridge.isSDKEnabled("com.facebook.ads")) {
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook.ads", "Lcom/facebook/ads/internal/view/u;->a(Z)V");
        this.doSetAutoPlay(autoPlay);
        instance.stopMeasure("Lcom/facebook/ads/internal/view/u;->a(Z)V");
     }
  }

  /**
   * Reports the same g_2.a test the constructors used to choose between c.c.a and c.c.b; false
   * when disabled.
   */
  @Override
  public boolean a() {
     Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/u;->a()Z");
     if(!DexBridge.isSDKEnabled("com.facebook.ads")) {
        return false;
     }
     StartTimeStats instance = StartTimeStats.getInstance();
     instance.startMeasure("com.facebook.ads", "Lcom/facebook/ads/internal/view/u;->a()Z");
     boolean supported = this.doIsSupported();
     instance.stopMeasure("Lcom/facebook/ads/internal/view/u;->a()Z");
     return supported;
  }

  @Override
  public boolean b() {
     Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/u;->b()Z");
     if(!DexBridge.isSDKEnabled("com.facebook.ads")) {
        return false;
     }
     StartTimeStats instance = StartTimeStats.getInstance();
     instance.startMeasure("com.facebook.ads", "Lcom/facebook/ads/internal/view/u;->b()Z");
     boolean isFullScreen = this.doIsFullScreen();
     instance.stopMeasure("Lcom/facebook/ads/internal/view/u;->b()Z");
     return isFullScreen;
  }

  /**
   * Attach pass over all registered components; doSetVideoURI calls it before handing a non-null
   * source to a.
   */
  public void e() {
    Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/u;->e()V");
    if(DexBridge.isSDKEnabled("com.facebook.ads")) {
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook.ads", "Lcom/facebook/ads/internal/view/u;->e()V");
        this.doAttachComponents();
        instance.stopMeasure("Lcom/facebook/ads/internal/view/u;->e()V");
    }
  }

  /**
   * Detach pass over all registered components; doSetVideoURI calls it when the source is cleared
   * with null.
   */
  public void f() {
    Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/u;->f()V");
     if(DexBridge.isSDKEnabled("com.facebook.ads")) {
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook.ads", "Lcom/facebook/ads/internal/view/u;->f()V");
        this.doDetachComponents();
        instance.stopMeasure("Lcom/facebook/ads/internal/view/u;->f()V");
     }
  }

  /**
   * Pause path: posts the pause-requested event, then calls a.b().
   */
  public void g() {
    Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/u;->g()V");
     if(DexBridge.isSDKEnabled("com.facebook.ads")) {
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook.ads", "Lcom/facebook/ads/internal/view/u;->g()V");
        this.doPause();
        instance.stopMeasure("Lcom/facebook/ads/internal/view/u;->g()V");
     }
  }

  /**
   * Returns 0 when disabled; otherwise the position comes from a.
   */
  @Override
  public int getCurrentPosition() {
     Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/u;->getCurrentPosition()I");
     if(!DexBridge.isSDKEnabled("com.facebook.ads")) {
        return 0;
     }
     StartTimeStats instance = StartTimeStats.getInstance();
     instance.startMeasure("com.facebook.ads", "Lcom/facebook/ads/internal/view/u;->getCurrentPosition()I");
     int position = this.doGetCurrentPosition();
     instance.stopMeasure("Lcom/facebook/ads/internal/view/u;->getCurrentPosition()I");
     return position;
  }

  public int getDuration() {
     Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/u;->getDuration()I");
     if(!DexBridge.isSDKEnabled("com.facebook.ads")) {
        return 0;
     }
     StartTimeStats instance = StartTimeStats.getInstance();
     instance.startMeasure("com.facebook.ads", "Lcom/facebook/ads/internal/view/u;->getDuration()I");
     int duration = this.doGetDuration();
     instance.stopMeasure("Lcom/facebook/ads/internal/view/u;->getDuration()I");
     return duration;
  }

  /**
   * When disabled this returns null despite the annotation, so a caller that chains a call on the
   * result fails in that case.
   */
  @NonNull
  public com.facebook.ads.internal.h.r<com.facebook.ads.internal.h.s, com.facebook.ads.internal.h.q> getEventBus() {
     Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/u;->getEventBus()Lcom/facebook/ads/internal/h/r;");
     if(!DexBridge.isSDKEnabled("com.facebook.ads")) {
        return null;
     }
     StartTimeStats instance = StartTimeStats.getInstance();
     instance.startMeasure("com.facebook.ads", "Lcom/facebook/ads/internal/view/u;->getEventBus()Lcom/facebook/ads/internal/h/r;");
     com.facebook.ads.internal.h.r<com.facebook.ads.internal.h.s, com.facebook.ads.internal.h.q> bus = this.doGetEventBus();
     instance.stopMeasure("Lcom/facebook/ads/internal/view/u;->getEventBus()Lcom/facebook/ads/internal/h/r;");
     return bus;
  }

  @Override
  public long getInitialBufferTime() {
     Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/u;->getInitialBufferTime()J");
     if(!DexBridge.isSDKEnabled("com.facebook.ads")) {
        return 0L;
     }
     StartTimeStats instance = StartTimeStats.getInstance();
     instance.startMeasure("com.facebook.ads", "Lcom/facebook/ads/internal/view/u;->getInitialBufferTime()J");
     long bufferTime = this.doGetInitialBufferTime();
     instance.stopMeasure("Lcom/facebook/ads/internal/view/u;->getInitialBufferTime()J");
     return bufferTime;
  }

  public com.facebook.ads.internal.view.c.c.d getState() {
     Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/u;->getState()Lcom/facebook/ads/internal/view/c/c/d;");
     if(!DexBridge.isSDKEnabled("com.facebook.ads")) {
        return (com.facebook.ads.internal.view.c.c.d)DexBridge.generateEmptyObject("Lcom/facebook/ads/internal/view/c/c/d;");
     }
     StartTimeStats instance = StartTimeStats.getInstance();
     instance.startMeasure("com.facebook.ads", "Lcom/facebook/ads/internal/view/u;->getState()Lcom/facebook/ads/internal/view/c/c/d;");
     com.facebook.ads.internal.view.c.c.d state = this.doGetState();
     instance.stopMeasure("Lcom/facebook/ads/internal/view/u;->getState()Lcom/facebook/ads/internal/view/c/c/d;");
     return state;
  }

  public TextureView getTextureView() {
     Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/u;->getTextureView()Landroid/view/TextureView;");
     if(!DexBridge.isSDKEnabled("com.facebook.ads")) {
        // When disabled, returns a fresh, unattached TextureView built on the application context
        // from SafeDK rather than the player.
        return new TextureView(SafeDK.getInstance().getApplicationContext());
     }
     StartTimeStats instance = StartTimeStats.getInstance();
     instance.startMeasure("com.facebook.ads", "Lcom/facebook/ads/internal/view/u;->getTextureView()Landroid/view/TextureView;");
     TextureView textureView = this.doGetTextureView();
     instance.stopMeasure("Lcom/facebook/ads/internal/view/u;->getTextureView()Landroid/view/TextureView;");
     return textureView;
  }

  public int getVideoHeight() {
     Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/u;->getVideoHeight()I");
     if(!DexBridge.isSDKEnabled("com.facebook.ads")) {
        return 0;
     }
     StartTimeStats instance = StartTimeStats.getInstance();
     instance.startMeasure("com.facebook.ads", "Lcom/facebook/ads/internal/view/u;->getVideoHeight()I");
     int videoHeight = this.doGetVideoHeight();
     instance.stopMeasure("Lcom/facebook/ads/internal/view/u;->getVideoHeight()I");
     return videoHeight;
  }

  @Override
  public VideoStartReason getVideoStartReason() {
     Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/u;->getVideoStartReason()Lcom/facebook/ads/VideoStartReason;");
     if(!DexBridge.isSDKEnabled("com.facebook.ads")) {
        return (VideoStartReason)DexBridge.generateEmptyObject("Lcom/facebook/ads/VideoStartReason;");
     }
     StartTimeStats instance = StartTimeStats.getInstance();
     instance.startMeasure("com.facebook.ads", "Lcom/facebook/ads/internal/view/u;->getVideoStartReason()Lcom/facebook/ads/VideoStartReason;");
     VideoStartReason videoStartReason = this.doGetVideoStartReason();
     instance.stopMeasure("Lcom/facebook/ads/internal/view/u;->getVideoStartReason()Lcom/facebook/ads/VideoStartReason;");
     return videoStartReason;
  }

  public View getVideoView() {
     Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/u;->getVideoView()Landroid/view/View;");
     if(!DexBridge.isSDKEnabled("com.facebook.ads")) {
        // As with getTextureView, the disabled path returns a new empty View instead of a's view.
        return new View(SafeDK.getInstance().getApplicationContext());
     }
     StartTimeStats instance = StartTimeStats.getInstance();
     instance.startMeasure("com.facebook.ads", "Lcom/facebook/ads/internal/view/u;->getVideoView()Landroid/view/View;");
     View videoView = this.doGetVideoView();
     instance.stopMeasure("Lcom/facebook/ads/internal/view/u;->getVideoView()Landroid/view/View;");
     return videoView;
  }

  public int getVideoWidth() {
     Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/u;->getVideoWidth()I");
     if(!DexBridge.isSDKEnabled("com.facebook.ads")) {
        return 0;
     }
     StartTimeStats instance = StartTimeStats.getInstance();
     instance.startMeasure("com.facebook.ads", "Lcom/facebook/ads/internal/view/u;->getVideoWidth()I");
     int videoWidth = this.doGetVideoWidth();
     instance.stopMeasure("Lcom/facebook/ads/internal/view/u;->getVideoWidth()I");
     return videoWidth;
  }

  @Override
  public float getVolume() {
     Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/u;->getVolume()F");
     if(!DexBridge.isSDKEnabled("com.facebook.ads")) {
        return 0.0F;
     }
     StartTimeStats instance = StartTimeStats.getInstance();
     instance.startMeasure("com.facebook.ads", "Lcom/facebook/ads/internal/view/u;->getVolume()F");
     float volume = this.doGetVolume();
     instance.stopMeasure("Lcom/facebook/ads/internal/view/u;->getVolume()F");
     return volume;
  }

  /**
   * Play path forwarding to a.c().
   */
  public void h() {
    Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/u;->h()V");
     if(DexBridge.isSDKEnabled("com.facebook.ads")) {
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook.ads", "Lcom/facebook/ads/internal/view/u;->h()V");
        this.doPlay();
        instance.stopMeasure("Lcom/facebook/ads/internal/view/u;->h()V");
     }
  }

  /**
   * Stop path forwarding to a.b(true), the same call as the pause path but with the flag set.
   */
  public void i() {
    Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/u;->i()V");
     if(DexBridge.isSDKEnabled("com.facebook.ads")) {
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook.ads", "Lcom/facebook/ads/internal/view/u;->i()V");
        this.doStop();
        instance.stopMeasure("Lcom/facebook/ads/internal/view/u;->i()V");
     }
  }

  /**
   * Package-private; reports a.d() when enabled and false otherwise.
   */
  boolean j() {
     Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/u;->j()Z");
     if(!DexBridge.isSDKEnabled("com.facebook.ads")) {
        return false;
     }
     StartTimeStats instance = StartTimeStats.getInstance();
     instance.startMeasure("com.facebook.ads", "Lcom/facebook/ads/internal/view/u;->j()Z");
     boolean playing = this.doIsPlaying();
     instance.stopMeasure("Lcom/facebook/ads/internal/view/u;->j()Z");
     return playing;
  }

  /**
   * Release path: detaches the listener, empties the handler and then calls a.e().
   */
  public void k() {
     Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/u;->k()V");
     if(DexBridge.isSDKEnabled("com.facebook.ads")) {
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook.ads", "Lcom/facebook/ads/internal/view/u;->k()V");
        this.doRelease();
        instance.stopMeasure("Lcom/facebook/ads/internal/view/u;->k()V");
     }
  }

  /**
   * Both branches reach super.onAttachedToWindow exactly once: directly when disabled, and via
   * doOnAttachedToWindow after posting the attached event when enabled.
   */
  @Override
  protected void onAttachedToWindow() {
     Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/u;->onAttachedToWindow()V");
     if(DexBridge.isSDKEnabled("com.facebook.ads")) {
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook.ads", "Lcom/facebook/ads/internal/view/u;->onAttachedToWindow()V");
        this.doOnAttachedToWindow();
        instance.stopMeasure("Lcom/facebook/ads/internal/view/u;->onAttachedToWindow()V");
     } else {
         super.onAttachedToWindow();
     }
  }

  @Override
  protected void onDetachedFromWindow() {
     Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/u;->onDetachedFromWindow()V");
     if(DexBridge.isSDKEnabled("com.facebook.ads")) {
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook.ads", "Lcom/facebook/ads/internal/view/u;->onDetachedFromWindow()V");
        this.doOnDetachedFromWindow();
        instance.stopMeasure("Lcom/facebook/ads/internal/view/u;->onDetachedFromWindow()V");
     } else {
         super.onDetachedFromWindow();
     }
  }

  /**
   * When disabled the view measures to 0 by 0 so it takes no space; otherwise RelativeLayout
   * measures normally. This override has no logging or timing.
   */
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
     if(!DexBridge.isSDKEnabled("com.facebook.ads")) {
        this.setMeasuredDimension(0, 0);
     } else {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
     }
  }

  public void doSeekTo(int positionMs) {
     a.a(positionMs);
  }

  /**
   * Maps each known state to one bus event. States not listed here post nothing and leave the
   * handler and flag untouched.
   */
  public void doOnStateChanged(com.facebook.ads.internal.view.c.c.d state) {
     if(state == com.facebook.ads.internal.view.c.c.d.c) {
        this.eventBus.a(videoPreparedEvent);
     } else if(state == com.facebook.ads.internal.view.c.c.d.h) {
        // Setting the flag on d.h keeps a progress runnable already in the queue from posting
        // again; the handler itself is not emptied here.
        this.autoStartPending = true;
        this.eventBus.a(videoEndedEvent);
     } else if(state == com.facebook.ads.internal.view.c.c.d.g) {
        // Setting the flag and emptying the handler both stop the progress loop; the flag also
        // makes a later doStartVideo clear it again, because the player is then in d.g.
        this.autoStartPending = true;
        this.handler.removeCallbacksAndMessages(null);
        this.eventBus.a(videoPausedEvent);
     } else if(state == com.facebook.ads.internal.view.c.c.d.d) {
        this.eventBus.a(videoPlayingEvent);
        // Emptying the handler first means a repeated d.d never leaves two progress loops running.
        // Example: two d.d values 100 ms apart leave just one runnable, due 250 ms after the
        // second.
        this.handler.removeCallbacksAndMessages(null);
        // Posts a progress event every 250 ms until the flag is set
        this.handler.postDelayed(new Runnable() {
           @Override
           public void run() {
              // The flag is read on every tick. Example: with the flag false, progress is posted
              // at 250, 500 and 750 ms; if d.g arrives at 600 ms, the 750 ms tick has already been
              // removed.
              if(!readAutoStartPending(u.this)) {
                 readEventBus(u.this).a(readProgressEvent());
                 // Rescheduling uses the same runnable instance, so one
                 // removeCallbacksAndMessages(null) call is enough to end the loop.
                 readHandler(u.this).postDelayed(this, 250L);
              }
           }
        }, 250L);
     } else if(state == com.facebook.ads.internal.view.c.c.d.e) {
        // Error and stop both empty the handler after posting, ending any progress loop.
        this.eventBus.a(videoErrorEvent);
        this.handler.removeCallbacksAndMessages(null);
     } else if(state == com.facebook.ads.internal.view.c.c.d.a) {
        this.eventBus.a(videoStoppedEvent);
        this.handler.removeCallbacksAndMessages(null);
     }
  }

  /**
   * Clears autoStartPending only when it is set and a reports state d.g; in any other state the
   * flag keeps its value. Example: after a pause the flag is true and the state is d.g, so it is
   * cleared, and the next d.d lets progress ticks post. After d.h, the flag stays true and the
   * next d.d loop runs one check and then stops.
   */
  public void doStartVideo(VideoStartReason videoStartReason) {
     if(this.autoStartPending && this.a.getState() == com.facebook.ads.internal.view.c.c.d.g) {
        this.autoStartPending = false;
     }

     a.a(videoStartReason);
  }

  /**
   * Plain list append with no duplicate or null check; a null entry would fail the next attach
   * pass on its method call.
   */
  public void doAddComponent(com.facebook.ads.internal.view.c.b.n adComponent) {
     this.components.add(adComponent);
  }

  /**
   * Reads the current context each time, rather than a result stored during construction.
   */
  public boolean doIsSupported() {
     return g_2.a(this.getContext());
  }

  /**
   * A new event is allocated per call because it carries the width and height values.
   */
  public void doOnVideoSizeChanged(int width, int height) {
     this.eventBus.a(new com.facebook.ads.internal.view.c.a.p(width, height));
  }

  public void doSetAutoPlay(boolean autoPlay) {
     a.a(autoPlay);
  }

  public boolean doIsFullScreen() {
     return this.fullScreen;
  }

  /**
   * View components are added as children and told about this view only while they have no parent,
   * so a repeated e() skips ones already attached. Non-view components get a(this) on every pass,
   * including repeats.
   */
  public void doAttachComponents() {
     for(com.facebook.ads.internal.view.c.b.n adComponent : this.components) {
        if(adComponent instanceof com.facebook.ads.internal.view.c.b.o) {
           com.facebook.ads.internal.view.c.b.o adComponentView = (com.facebook.ads.internal.view.c.b.o)adComponent;
           if(adComponentView.getParent() == null) {
              if(adComponentView != null) {
                 this.addView(adComponentView);
              }

              // Called after addView, so the component already has this view as its parent when it
              // receives a(this).
              adComponentView.a(this);
           }
        } else {
           adComponent.a(this);
        }
     }

  }

  /**
   * Mirrors the attach pass: view components are handled only if they currently have a parent, and
   * non-view components always get b(this).
   */
  public void doDetachComponents() {
     for(com.facebook.ads.internal.view.c.b.n adComponent : this.components) {
        if(adComponent instanceof com.facebook.ads.internal.view.c.b.o) {
           com.facebook.ads.internal.view.c.b.o adComponentView = (com.facebook.ads.internal.view.c.b.o)adComponent;
           if(adComponentView.getParent() != null) {
              // b(this) runs while the component is still a child, before removeView detaches it.
              adComponentView.b(this);
              this.removeView(adComponentView);
           }
        } else {
           adComponent.b(this);
        }
     }

  }

  /**
   * Posts through getEventBus, so this goes through the gated accessor; the request event reaches
   * the bus before a.b() is called.
   */
  public void doPause() {
     this.getEventBus().a(videoPauseRequestedEvent);
     a.b();
  }

  public int doGetCurrentPosition() {
     return a.getCurrentPosition();
  }

  public int doGetDuration() {
     return a.getDuration();
  }

  @NonNull
  public com.facebook.ads.internal.h.r<com.facebook.ads.internal.h.s, com.facebook.ads.internal.h.q> doGetEventBus() {
     return this.eventBus;
  }

  public long doGetInitialBufferTime() {
     return a.getInitialBufferTime();
  }

  public com.facebook.ads.internal.view.c.c.d doGetState() {
     return a.getState();
  }

  /**
   * Requires a's runtime class to be a TextureView; a player of any other class throws
   * ClassCastException here.
   */
  public TextureView doGetTextureView() {
     return (TextureView)a;
  }

  public int doGetVideoHeight() {
     return a.getVideoHeight();
  }

  public VideoStartReason doGetVideoStartReason() {
     return a.getStartReason();
  }

  public View doGetVideoView() {
     return a.getView();
  }

  public int doGetVideoWidth() {
     return a.getVideoWidth();
  }

  public float doGetVolume() {
     return a.getVolume();
  }

  public void doPlay() {
     a.c();
  }

  public void doStop() {
     a.b(true);
  }

  boolean doIsPlaying() {
     return a.d();
  }

  /**
   * The listener is cleared first so that a no longer calls back into this view, then the handler
   * is emptied to end the progress loop before a.e() runs.
   */
  public void doRelease() {
     a.setVideoStateChangeListener(null);
     this.handler.removeCallbacksAndMessages(null);
     a.e();
  }

  /**
   * The attached event is posted before the superclass handling runs.
   */
  protected void doOnAttachedToWindow() {
     this.eventBus.a(videoAttachedEvent);
     super.onAttachedToWindow();
  }

  /**
   * The detached event is posted before super.onDetachedFromWindow, so listeners hear of it while
   * the view is still attached.
   */
  protected void doOnDetachedFromWindow() {
     this.eventBus.a(videoDetachedEvent);
     super.onDetachedFromWindow();
  }

  public void doSetControlsAnchorView(View view) {
     // The only do* method that checks a for null, so it does nothing on an instance whose
     // constructor returned early.
     if(this.a != null) {
        this.a.setControlsAnchorView(view);
     }
  }

  /**
   * Stores the flag locally for b() and passes the same value to a.
   */
  public void doSetIsFullScreen(boolean isFullScreen) {
     this.fullScreen = isFullScreen;
     a.setFullScreen(isFullScreen);
  }

  public void doSetLayoutParams(ViewGroup.LayoutParams layoutParams) {
     super.setLayoutParams(layoutParams);
  }

  public void doSetVideoMPD(String adVideoMpd) {
     a.setVideoMPD(adVideoMpd);
  }

  /**
   * A null string stays null, so it takes the detach branch; anything else goes through Uri.parse.
   * The call goes back through the public Uri wrapper, adding a second log, gate and timing layer.
   */
  public void doSetVideoURI(String url) {
     this.setVideoURI(url != null?Uri.parse(url):null);
  }

  /**
   * Null detaches all components and gives a no source; a non-null Uri attaches components first,
   * so they are in place before a.setup runs.
   */
  public void doSetVideoURI(Uri uri) {
     if(uri == null) {
        this.f();
     } else {
        this.e();
        a.setup(uri);
     }

     // Runs on both branches, so any new or cleared source starts with the flag false and the next
     // d.d lets progress ticks post.
     this.autoStartPending = false;
  }

  /**
   * The volume is handed to a before the volume event is posted, so listeners are notified after
   * the change has been requested.
   */
  public void doSetVolume(float volume) {
     a.setRequestedVolume(volume);
     this.getEventBus().a(videoVolumeEvent);
  }

  public void setControlsAnchorView(View view) {
     Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/u;->setControlsAnchorView(Landroid/view/View;)V");
     if(DexBridge.isSDKEnabled("com.facebook.ads")) {
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook.ads", "Lcom/facebook/ads/internal/view/u;->setControlsAnchorView(Landroid/view/View;)V");
        this.doSetControlsAnchorView(view);
        instance.stopMeasure("Lcom/facebook/ads/internal/view/u;->setControlsAnchorView(Landroid/view/View;)V");
     }
  }

  public void setIsFullScreen(boolean isFullScreen) {
     Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/u;->setIsFullScreen(Z)V");
     if(DexBridge.isSDKEnabled("com.facebook.ads")) {
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook.ads", "Lcom/facebook/ads/internal/view/u;->setIsFullScreen(Z)V");
        this.doSetIsFullScreen(isFullScreen);
        instance.stopMeasure("Lcom/facebook/ads/internal/view/u;->setIsFullScreen(Z)V");
     }
  }

  @Override
  public void setLayoutParams(ViewGroup.LayoutParams layoutParams) {
     Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/u;->setLayoutParams(Landroid/view/ViewGroup$LayoutParams;)V");
     if(DexBridge.isSDKEnabled("com.facebook.ads")) {
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook.ads", "Lcom/facebook/ads/internal/view/u;->setLayoutParams(Landroid/view/ViewGroup$LayoutParams;)V");
        this.doSetLayoutParams(layoutParams);
        instance.stopMeasure("Lcom/facebook/ads/internal/view/u;->setLayoutParams(Landroid/view/ViewGroup$LayoutParams;)V");
     } else {
         super.setLayoutParams(layoutParams);
     }
  }

  public void setVideoMPD(@Nullable String videoMPD) {
     Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/u;->setVideoMPD(Ljava/lang/String;)V");
     if(DexBridge.isSDKEnabled("com.facebook.ads")) {
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook.ads", "Lcom/facebook/ads/internal/view/u;->setVideoMPD(Ljava/lang/String;)V");
        this.doSetVideoMPD(videoMPD);
        instance.stopMeasure("Lcom/facebook/ads/internal/view/u;->setVideoMPD(Ljava/lang/String;)V");
     }
  }

  public void setVideoURI(@Nullable Uri url) {
     Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/u;->setVideoURI(Landroid/net/Uri;)V");
     if(DexBridge.isSDKEnabled("com.facebook.ads")) {
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook.ads", "Lcom/facebook/ads/internal/view/u;->setVideoURI(Landroid/net/Uri;)V");
        this.doSetVideoURI(url);
        instance.stopMeasure("Lcom/facebook/ads/internal/view/u;->setVideoURI(Landroid/net/Uri;)V");
     }
  }

  /**
   * Timed wrapper for string sources; the work is done by doSetVideoURI(String), which parses the
   * value and re-enters the Uri path.
   */
  public void setVideoURI(@Nullable String url) {
     Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/u;->setVideoURI(Ljava/lang/String;)V");
     if(DexBridge.isSDKEnabled("com.facebook.ads")) {
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook.ads", "Lcom/facebook/ads/internal/view/u;->setVideoURI(Ljava/lang/String;)V");
        this.doSetVideoURI(url);
        instance.stopMeasure("Lcom/facebook/ads/internal/view/u;->setVideoURI(Ljava/lang/String;)V");
     }
  }

  /**
   * Timed wrapper: sets a's requested volume and then posts the shared volume event.
   */
  public void setVolume(float volume) {
     Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/u;->setVolume(F)V");
     if(DexBridge.isSDKEnabled("com.facebook.ads")) {
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook.ads", "Lcom/facebook/ads/internal/view/u;->setVolume(F)V");
        this.doSetVolume(volume);
        instance.stopMeasure("Lcom/facebook/ads/internal/view/u;->setVolume(F)V");
     }
  }
}
