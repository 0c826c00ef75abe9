/*
 * Shows a video with an overlay of playback controls. A centred video view sits under a container
 * that matches its edges and holds an optional top click button and a bottom bar with a time label
 * and a progress bar. a(String) makes this view the player's prepared, completion and error
 * listener and sets the video URI. e() starts playback and runs runnable j every 16 ms to update
 * the time and progress, and f() or g() pause playback and stop j. Taps toggle the controls with a
 * fade; runnable n hides them after 3 s and o removes them once the fade has ended, all posted on
 * the controller's handler i. Most public and overridden methods only log, return early when
 * DexBridge reports the SDK disabled, and otherwise time the matching safedk_ method, which holds
 * the real body.
 */
package com.chartboost.sdk.impl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chartboost.sdk.Libraries.CBUtility;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.Locale;

import org.json.JSONObject;

@SuppressLint("ViewConstructor")
public class ab extends RelativeLayout implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener
{
    // Placeholder text for the time display, only set while the SDK is enabled
    private static CharSequence k = null;

    /**
     * Runs the initialiser only when DexBridge reports the SDK enabled; otherwise k stays null and
     * the time label starts from that instead of "00:00".
     */
    static
    {
        Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/ab;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.chartboost"))
        {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.chartboost", "Lcom/chartboost/sdk/impl/ab;-><clinit>()V");
            safedk_ab_clinit_49da3b655568f2af6f65cee9da3ea0a6();
            instance.stopMeasure("Lcom/chartboost/sdk/impl/ab;-><clinit>()V");
        }
    }

    /**
     * Gives the time label the placeholder it shows until the first whole second of playback has
     * been reached.
     */
    static void safedk_ab_clinit_49da3b655568f2af6f65cee9da3ea0a6()
    {
        k = "00:00";
    }

    /**
     * The controller passed to the constructor. Its fields and methods are read throughout, so
     * every method here assumes the constructor got past its early return and set it.
     */
    v h;
    /**
     * Taken from the controller's a_4. The runnables n, o, j and the delayed video reveal are all
     * posted here, so removeCallbacks on this handler is the only way they are cancelled.
     */
    Handler i;
    // Whether the controls are currently shown
    private boolean l = false;
    // Set once the click button has been hidden, so that showing the controls leaves it hidden
    private boolean m = false;
    // Hides the controls after they have been shown for a while
    private Runnable n = new Runnable()
    {
        @Override
        public void run()
        {
            // a(false) toggles rather than forcing a hide. n is posted only when l has just become
            // true, and every change of l first removes n, so this toggle always hides, with the
            // 200 ms fade.
            ab.this.a(false);
        }

    };
    // Hides the control views once the fade out has finished
    private Runnable o = new Runnable()
    {
        @Override
        public void run()
        {
            // b is null when the ad has no click button position. f is hidden only under h.M,
            // matching the show paths, which only make f visible under that flag.
            if (ab.this.b != null)
            {
                ab.this.b.setVisibility(View.GONE);
            }
            if (ab.this.h.M)
            {
                ab.this.f.setVisibility(View.GONE);
            }
            ab.this.c.setVisibility(View.GONE);
            if (ab.this.d != null)
            {
                // Disabling the button stops it from taking taps while it is hidden.
                ab.this.d.setEnabled(false);
            }
        }

    };
    /**
     * The video view. Its a() result is the player object used for start, pause, position and
     * duration.
     */
    au g_3;
    /**
     * Overlay container laid over the video; it holds b at the top and c at the bottom.
     */
    RelativeLayout a;
    /**
     * Container for the click button, or null when the positions JSON has no "video-click-button"
     * entry.
     */
    aa b;
    /**
     * The click button inside b, null in the same case as b.
     */
    ay d;
    /**
     * Bottom controls bar that holds the time label e_3 and the progress bar f.
     */
    aa c;
    TextView e_3;
    x f;
    // Updates the progress bar and time text on every frame
    Runnable j = new Runnable()
    {
        // Whole seconds last written to the label, so the text is reformatted only once per
        // second. Because it starts at 0, the placeholder stays during the first second.
        private int lastSeconds = 0;

        @Override
        public void run()
        {
            // If q() returns null, nothing is reposted at the end, so the loop ends for good until
            // e() posts j again.
            v.a controlsListener = ab.this.h.q();

            if (controlsListener != null)
            {
                final int MILLISECOND_PER_SECOND = 1000;
                final int SECOND_PER_MINUTE = 60;
                if (ab.this.g_3.a().isPlaying())
                {
                    final int currentTime = ab.this.g_3.a().getCurrentPosition();
                    // A position of zero or less skips the update of h.v. The first time the
                    // position is positive and h.t() is false, h.r() and h.a(true) are called.
                    if (currentTime > 0)
                    {
                        ab.this.h.v = currentTime;
                        if (((float) ab.this.h.v / MILLISECOND_PER_SECOND > 0.0f)
                                && !ab.this.h.t())
                        {
                            ab.this.h.r();
                            ab.this.h.a(true);
                        }
                    }

                    // The division is done in float. If getDuration() returns 0, progress becomes Infinity
                    // or NaN rather than throwing.
                    float progress = (float) currentTime / ab.this.g_3.a().getDuration();
                    // The progress bar gets a value only when h.M is set, the same flag that
                    // controls its visibility.
                    if (ab.this.h.M)
                    {
                        ab.this.f.setProgress(progress);
                    }
                    // Example: a position of 75400 ms gives 75 s, which is 1 minute and 15
                    // seconds, so the label reads "01:15". Locale.US keeps the digits ASCII.
                    final int currentTimeSeconds = currentTime / MILLISECOND_PER_SECOND;
                    if (lastSeconds != currentTimeSeconds)
                    {
                        lastSeconds = currentTimeSeconds;
                        final int minutes = currentTimeSeconds / SECOND_PER_MINUTE;
                        final int seconds = currentTimeSeconds % SECOND_PER_MINUTE;
                        ab.this.e_3.setText(String.format(Locale.US, "%02d:%02d", minutes, seconds));
                    }
                }
                // This check runs on every pass, playing or not, so the click button can appear
                // while playback is paused or has finished, as long as the loop still runs.
                if (controlsListener.f())
                {         // Show the click button if it is still hidden
                    ay clickButton = controlsListener.d(true);
                    if (clickButton.getVisibility() == View.GONE)
                    {
                        ab.this.h.a(true, clickButton);
                        clickButton.setEnabled(true);
                    }
                }

                // Schedule the next update
                final int FRAME_DELAY_MILLISECONDS = 16;
                // Removing before posting keeps a single pending copy of j, even if e() restarted
                // the loop in the meantime.
                ab.this.i.removeCallbacks(ab.this.j);
                ab.this.i.postDelayed(ab.this.j, FRAME_DELAY_MILLISECONDS);
            }
        }

    };

    /**
     * The StartTimeStats parameter is only there so that logConstruction() runs before
     * super(context). If measuring does not start, the constructor returns right after super, and
     * all view fields and h stay null.
     */
    private ab(final Context context, final v adController, StartTimeStats start)
    {
        super(context);
        Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/ab;-><init>(Landroid/content/Context;Lcom/chartboost/sdk/impl/v;)V");
        if (!DexBridge.startMeasureIfSDKEnabled("com.chartboost|Lcom/chartboost/sdk/impl/ab;-><init>(Landroid/content/Context;Lcom/chartboost/sdk/impl/v;)V"))
        {
            return;
        }

        this.h = adController;
        this.i = adController.a_4;

        // Used only to check whether a "video-click-button" entry exists and is non-null.
        JSONObject allPositions = adController.g();

        // Default layout sizes
        // Pixel density
        float density = context.getResources().getDisplayMetrics().density;
        // Default padding size
        int defaultPad = Math.round(10.0f * density);

        // Each new view is passed through registry.a, and its return value is what gets stored.
        // Some of those results are null-checked before addView.
        com.chartboost.sdk.g registry = com.chartboost.sdk.g.a();

        // Set up the video view
        this.g_3 = registry.a(new au(context));
        LayoutParams videoViewParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        videoViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        // The video view is centred and fills the width; its height wraps the content.
        if (this.g_3 != null)
        {
            this.addView(this.g_3, videoViewParams);
        }

        // Set up the controls container to hold the button and controls bar
        this.a = registry.a(new RelativeLayout(context));

        // Set up the click button container
        if (allPositions != null && !allPositions.isNull("video-click-button"))
        {
            // Set up the click button and add it to the controls container
            this.b = registry.a(new aa(context));
            this.b.setVisibility(View.GONE); // Invisible by default

            // Anonymous subclass of the button. Its touch hook sends the position and size of the
            // tap to the controller, and it measures as 0×0 when the SDK is disabled.
            this.d = new ay(context)
            {
                {
                    Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/ab$1;-><init>(Lcom/chartboost/sdk/impl/ab;Landroid/content/Context;)V");
                    Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/ab$1;-><init>(Lcom/chartboost/sdk/impl/ab;Landroid/content/Context;)V");
                    DexBridge.startMeasureIfSDKEnabled("com.chartboost|Lcom/chartboost/sdk/impl/ab$1;-><init>(Lcom/chartboost/sdk/impl/ab;Landroid/content/Context;)V");
                    StartTimeStats.getInstance().stopMeasure("Lcom/chartboost/sdk/impl/ab$1;-><init>(Lcom/chartboost/sdk/impl/ab;Landroid/content/Context;)V");
                }

                // Report the touch position and button size
                protected void safedk_ab$1_a_3e0099f80e2cc7104bace9e25bf240a3(MotionEvent event)
                {
                    // Builds JSON with keys x, y, w and h: the touch point taken from the event
                    // and the button's current size in pixels.
                    final JSONObject data = com.chartboost.sdk.Libraries.e.a(
                            com.chartboost.sdk.Libraries.e.a("x", Float.valueOf(event.getX())),
                            com.chartboost.sdk.Libraries.e.a("y", Float.valueOf(event.getY())),
                            com.chartboost.sdk.Libraries.e.a("w", Integer.valueOf(ab.this.d.getWidth())),
                            com.chartboost.sdk.Libraries.e.a("h", Integer.valueOf(ab.this.d.getHeight())));

                    ab.this.h.b(data);
                }

                @Override
                protected void a(MotionEvent event)
                {
                    Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/ab$1;->a(Landroid/view/MotionEvent;)V");
                    if (!DexBridge.isSDKEnabled("com.chartboost"))
                    {
                        return;
                    }
                    StartTimeStats instance = StartTimeStats.getInstance();
                    instance.startMeasure("com.chartboost", "Lcom/chartboost/sdk/impl/ab$1;->a(Landroid/view/MotionEvent;)V");
                    safedk_ab$1_a_3e0099f80e2cc7104bace9e25bf240a3(event);
                    instance.stopMeasure("Lcom/chartboost/sdk/impl/ab$1;->a(Landroid/view/MotionEvent;)V");
                }

                @Override
                protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
                {
                    if (!DexBridge.isSDKEnabled("com.chartboost"))
                    {
                        setMeasuredDimension(0, 0);
                        return;
                    }
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            };
            this.d.a(ImageView.ScaleType.FIT_CENTER);

            // Adjust the position of the button based on its containers layout
            com.chartboost.sdk.Libraries.h scale = adController.I;
            // Example: a position of (100, 40) with scale.f() equal to 2 gives a left margin of 50
            // and a top margin of 20.
            Point clickButtonPos = adController.b("video-click-button");

            LinearLayout.LayoutParams clickButtonParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            clickButtonParams.leftMargin = Math.round(clickButtonPos.x / scale.f());
            clickButtonParams.topMargin = Math.round(clickButtonPos.y / scale.f());

            // clickButtonParams.height is read after this call to size the container, so the call
            // has to stay before that line.
            adController.a(clickButtonParams, scale, 1.0f);

            this.d.a(scale);

            if (this.d != null)
            {
                this.b.addView(this.d, clickButtonParams);
            }

            // The container is the button's height plus 10 dp; for example a 60 px button at
            // density 2.0 gives 80 px.
            LayoutParams clickButtonContainerParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                    Math.round(clickButtonParams.height + 10.0f * density));
            clickButtonContainerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            if (this.b != null)
            {
                this.a.addView(this.b, clickButtonContainerParams);
            }
        }
        else
        {
            this.b = null;
            this.d = null;
        }

        // Set up the controls bar
        this.c = registry.a(new aa(context));
        this.c.setVisibility(View.GONE); // Invisible by default

        // The controls bar is 32.5 dp tall at the bottom of the overlay, for example 65 px at
        // density 2.0.
        LayoutParams controlsBarParams = new LayoutParams(LayoutParams.MATCH_PARENT, Math.round(32.5f * density));
        controlsBarParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        if (this.c != null)
        {
            this.a.addView(this.c, controlsBarParams);
        }
        this.c.setGravity(Gravity.CENTER_VERTICAL);
        this.c.setPadding(defaultPad, defaultPad, defaultPad, defaultPad);

        // Set up the time text
        this.e_3 = registry.a(new TextView(context));
        this.e_3.setTextColor(Color.WHITE);
        this.e_3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11.0f);
        this.e_3.setText(ab.k);
        this.e_3.setPadding(0, 0, defaultPad, 0);
        this.e_3.setSingleLine();
        // Measuring with unspecified specs gives the width of the placeholder text plus its right
        // padding. That width then fixes the time column, so later "mm:ss" values, which have the
        // same number of characters, do not shift the progress bar.
        this.e_3.measure(0, 0);
        int timeTextWidth = this.e_3.getMeasuredWidth();
        this.e_3.setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams timeTextParams = new LinearLayout.LayoutParams(timeTextWidth, LayoutParams.MATCH_PARENT);
        if (this.e_3 != null)
        {
            this.c.addView(this.e_3, timeTextParams);
        }

        // Set up the progress bar
        this.f = registry.a(new x(context));
        this.f.setVisibility(View.GONE); // Invisible by default

        // The progress bar fills the rest of the bar's width, is 10 dp tall, and has a top margin
        // from CBUtility.a(1, context).
        LinearLayout.LayoutParams progressBarParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                Math.round(10.0f * density));
        progressBarParams.setMargins(0, CBUtility.a(1, context), 0, 0);
        if (this.f != null)
        {
            this.c.addView(this.f, progressBarParams);
        }

        // All four edges are tied to the video view's id so that the overlay covers exactly the
        // video. c(false) sets the same rules again later.
        LayoutParams containerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        containerParams.addRule(RelativeLayout.ALIGN_TOP, this.g_3.getId());
        containerParams.addRule(RelativeLayout.ALIGN_BOTTOM, this.g_3.getId());
        containerParams.addRule(RelativeLayout.ALIGN_LEFT, this.g_3.getId());
        containerParams.addRule(RelativeLayout.ALIGN_RIGHT, this.g_3.getId());

        if (this.a != null)
        {
            this.addView(this.a, containerParams);
        }

        // Apply the default layout
        a();
    }

    // Constructor for the video view
    public ab(final Context context, final v controller)
    {
        // The timing for construction is stopped here, after the private constructor has finished,
        // including when it returned early.
        this(context, controller, logConstruction());
        StartTimeStats.getInstance().stopMeasure("Lcom/chartboost/sdk/impl/ab;-><init>(Landroid/content/Context;Lcom/chartboost/sdk/impl/v;)V");
    }

    // Logs the construction before the delegated constructor runs
    private static StartTimeStats logConstruction()
    {
        Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/ab;-><init>(Landroid/content/Context;Lcom/chartboost/sdk/impl/v;)V");
        return StartTimeStats.getInstance();
    }

    /**
     * Passes the enabled state to the click button. Enabling also hides every control at once
     * through b(false), which resets l to false.
     */
    public void safedk_ab_setEnabled_0b35b9067fa4e9c52afdbe7ece59c851(boolean enabled)
    {
        super.setEnabled(enabled);
        if (this.d != null)
        {
            this.d.setEnabled(enabled);
        }

        // Hide the controls whenever the view gets enabled
        if (enabled)
        {
            b(false);
        }
    }

    public void safedk_ab_a_525fc4fe7fb9bdfc4f465c16664800af()
    {
        c(CBUtility.a(CBUtility.a()));
    }

    /**
     * Only the progress loop j is cancelled; n and o can still run on the handler after the view
     * is detached.
     */
    public void safedk_ab_onDetachedFromWindow_cbdd456e3206779191ffafd6c2fd4ce2()
    {
        super.onDetachedFromWindow();

        // Clear pending updates
        this.i.removeCallbacks(this.j);
    }

    /**
     * Only ACTION_DOWN while the video is playing counts. Returning true for it makes this view
     * the target of the rest of the gesture, and those later events return false.
     */
    @SuppressLint("ClickableViewAccessibility")
    public boolean safedk_ab_onTouchEvent_e4594bd2529dfd6381fa10a837876ff6(MotionEvent event)
    {
        // Ignore touches when not playing
        if (!this.g_3.a().isPlaying() || event.getActionMasked() != MotionEvent.ACTION_DOWN)
        {
            return false;
        }

        // Toggle the controls on a tap
        if (this.h != null)
        {
            // a(true) toggles the controls with the short 100 ms fade.
            a(true);
        }
        return true;
    }

    /**
     * j is not removed here. It keeps reposting while q() is non-null, but skips the time and
     * progress update because isPlaying() is false.
     */
    public void safedk_ab_onCompletion_5051e8c89c95e51680e0c9044dbb7b42(MediaPlayer mp)
    {
        // The stored position is set to the duration on completion, so it does not stay at the last value
        // sampled by the update loop.
        h.v = g_3.a().getDuration();

        if (this.h.q() != null)
        {
            this.h.q().e();
        }
    }

    /**
     * Runs once the player is prepared. h.w is assigned the duration, then q().a(true) is called
     * without the null check that onCompletion uses.
     */
    public void safedk_ab_onPrepared_9f21cb9365419923e72ff3f5065deb20(MediaPlayer mp)
    {
        // h.w receives the duration once the player is prepared.
        h.w = g_3.a().getDuration();
        this.h.q().a(true);
    }

    /**
     * Calls h.v() and returns false. Under MediaPlayer's listener contract, false means the error
     * was not handled, so the completion listener is called next.
     */
    public boolean safedk_ab_onError_9f4fc14f1861fff51afaa820769a4958(MediaPlayer mp, int what, int extra)
    {
        h.v();
        return false;
    }

    /**
     * Passes the opposite of the current state l, so repeated calls alternate between showing and
     * hiding.
     */
    void safedk_ab_a_da0f9044ae8207e3b8cac63ff7199cd7(boolean fast)
    {
        // Toggle the controls with a fade
        a(!this.l, fast);
    }

    protected void safedk_ab_a_df0846e989881b8a9c0bad391c9d9e07(boolean show, boolean fast)
    {
        final int CONTROLS_HIDE_DELAY = 3000;
        final int SHOW_CONTROLS_ANIMATION_DURATION = 200;
        final int FADE_CONTROLS_ANIMATION_DURATION = 100;

        // Kill any pending updates
        i.removeCallbacks(n);
        i.removeCallbacks(o);

        // Nothing is animated unless h.y is true and h.p() returns true.
        if (!this.h.y || !h.p())
        {
            return;
        }

        // Nothing to do if the state is unchanged
        if (show == this.l)
        {
            return;
        }

        // Record the new state
        this.l = show;

        // Do the release animation, fade out or fade in
        Animation releaseAnimation = null;
        // One Animation instance is used for both b and c, so both fade in step with the same
        // duration.
        if (this.l)
        { // Fade in the controls
            releaseAnimation = new AlphaAnimation(0.0f, 1.0f);
        }
        else
        { // Fade out the controls
            releaseAnimation = new AlphaAnimation(1.0f, 0.0f);
        }
        releaseAnimation.setDuration((fast) ? FADE_CONTROLS_ANIMATION_DURATION : SHOW_CONTROLS_ANIMATION_DURATION);
        // Fill-after keeps the final alpha. After a fade out the views stay invisible until o sets
        // them GONE.
        releaseAnimation.setFillAfter(true);

        // Animate the click button and the controls bar
        if (!this.m && this.b != null)
        {
            this.b.setVisibility(View.VISIBLE);
            this.b.startAnimation(releaseAnimation);
            if (this.d != null)
            {
                this.d.setEnabled(true);
            }
        }
        if (this.h.M)
        {
            this.f.setVisibility(View.VISIBLE);
        }
        // Views are made visible before the animation starts so that a fade in is drawn. For a
        // fade out they are usually visible already.
        this.c.setVisibility(View.VISIBLE);
        this.c.startAnimation(releaseAnimation);

        // Set up the controls auto hide behaviour
        if (this.l)
        {
            i.postDelayed(n, CONTROLS_HIDE_DELAY);
        }
        else
        {
            i.postDelayed(o, releaseAnimation.getDuration());
        }
    }

    // Instantaneously shows and hides the various controls
    public void safedk_ab_b_fae58b473ab33dfdeab8f95248a8caa3(boolean controlsShown)
    {
        // Kill any pending updates
        i.removeCallbacks(n);
        i.removeCallbacks(o);

        if (controlsShown)
        { // Show controls
            if (!this.m && this.b != null)
            {
                this.b.setVisibility(View.VISIBLE);
            }
            if (this.h.M)
            {
                this.f.setVisibility(View.VISIBLE);
            }
            this.c.setVisibility(View.VISIBLE);
            if (this.d != null)
            {
                this.d.setEnabled(true);
            }
        }
        else
        { // Hide controls
            if (this.b != null)
            {
                this.b.clearAnimation();
                this.b.setVisibility(View.GONE);
            }
            this.c.clearAnimation();
            if (this.h.M)
            {
                this.f.setVisibility(View.GONE);
            }
            this.c.setVisibility(View.GONE);
            if (this.d != null)
            {
                this.d.setEnabled(false);
            }
        }

        // Record the controls visibility flag
        this.l = controlsShown;
    }

    /**
     * Fullscreen lets the overlay fill the whole view on black; otherwise the overlay is tied to
     * the video's edges again on a transparent background.
     */
    public void safedk_ab_c_3a8b5bf889c67a149c81c7b4112a705f(boolean fullscreen)
    {
        // Black background when playing fullscreen
        this.setBackgroundColor((fullscreen) ? Color.BLACK : Color.TRANSPARENT);

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        if (!fullscreen)
        { // Align the controls container with the video view
            params.addRule(RelativeLayout.ALIGN_TOP, this.g_3.getId());
            params.addRule(RelativeLayout.ALIGN_BOTTOM, this.g_3.getId());
            params.addRule(RelativeLayout.ALIGN_LEFT, this.g_3.getId());
            params.addRule(RelativeLayout.ALIGN_RIGHT, this.g_3.getId());
        }
        this.a.setLayoutParams(params);

        if (this.b != null)
        {
            // The click button row is kept at the start edge and centred vertically; requestLayout
            // applies the new gravity.
            this.b.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            this.b.requestLayout();
        }
    }

    /**
     * Returns the player object from the video view, the same one used for playback calls here.
     */
    public au.a safedk_ab_b_c97ed75ef3d1241af1040fe311674039()
    {
        return g_3.a();
    }

    public x safedk_ab_c_cf68ddffe4da854a52c0388cb0282e04()
    {
        return this.f;
    }

    /**
     * Gives the same background colour to the click button row, when there is one, and to the
     * controls bar.
     */
    public void safedk_ab_a_f0a2cfa6a691de865335323701b9511e(int color)
    {
        if (this.b != null)
        {
            this.b.setBackgroundColor(color);
        }
        this.c.setBackgroundColor(color);
    }

    // Hides the click button and prevents it from automatically showing again when the controls are shown
    public void safedk_ab_d_4428f3c6f62e89f67d9f8e703a750cfa()
    {
        if (this.b != null)
        {
            this.b.setVisibility(View.GONE);
        }
        this.m = true;
        if (this.d != null)
        {
            this.d.setEnabled(false);
        }
    }

    public void safedk_ab_d_15234cccdbb905c149e499d5145042e5(boolean visible)
    {
        this.e_3.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The listeners are registered before the URI is set, so the prepared, completion and error
     * callbacks for this video reach this view.
     */
    public void safedk_ab_a_d68a01323cdfedbba29203b825f46cd9(String url)
    {
        g_3.a().setOnCompletionListener((MediaPlayer.OnCompletionListener) this);
        g_3.a().setOnErrorListener((MediaPlayer.OnErrorListener) this);
        g_3.a().setOnPreparedListener((MediaPlayer.OnPreparedListener) this);

        g_3.a().setVideoUri(Uri.parse(url));
    }

    /**
     * The player starts at once, but the video view is made visible only after 500 ms. j is
     * removed and posted again so that only one progress loop runs.
     */
    public void safedk_ab_e_f44e377adc92e33735ce5f8afeb580d0()
    {
        final int SHOW_VIDEO_DELAY_MILLISECONDS = 500;
        final int FRAME_DELAY_MILLISECONDS = 16; // about 60 updates per second

        // Show the video view after a small delay
        i.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                ab.this.g_3.setVisibility(View.VISIBLE);
            }
        }, SHOW_VIDEO_DELAY_MILLISECONDS);
        g_3.a().start();
        // Clear the previous progress updater and restart it to update on the next frame
        i.removeCallbacks(j);
        i.postDelayed(j, FRAME_DELAY_MILLISECONDS);
    }

    /**
     * The position is saved into h.v only while playing, before the pause. If the controller's e_4
     * view is visible it is redrawn on its next frame, and the progress loop stops.
     */
    public void safedk_ab_f_eb1c10cad2fea61726fae4d3768437c6()
    {
        // Pause the video and the progress updater
        if (g_3.a().isPlaying())
        {
            this.h.v = this.g_3.a().getCurrentPosition();
            g_3.a().pause();
        }

        if (this.h.q().e_4.getVisibility() == View.VISIBLE)
        {
            v.a controlsListener = this.h.q();
            controlsListener.e_4.postInvalidate();
        }

        i.removeCallbacks(j);
    }

    /**
     * Like f(), but pause() is called even when not playing, and nothing is redrawn.
     */
    public void safedk_ab_g_a33a42c2cb71101e542013abfdd79512()
    {
        if (g_3.a().isPlaying())
        {
            this.h.v = g_3.a().getCurrentPosition();
        }

        g_3.a().pause();

        // Clear pending progress updates
        i.removeCallbacks(j);
    }

    /**
     * Hides only the video view; the overlay and controls keep their own visibility.
     */
    public void safedk_ab_h_a8b8a33bf66b69d296ba8f7f985bf41d()
    {
        g_3.setVisibility(View.GONE);
        invalidate();
    }

    /**
     * This wrapper and the ones below log the call and return when DexBridge reports the SDK
     * disabled. Otherwise they time the matching safedk_ method with StartTimeStats.
     */
    public void a()
    {
        Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/ab;->a()V");
        if (!DexBridge.isSDKEnabled("com.chartboost"))
        {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.chartboost", "Lcom/chartboost/sdk/impl/ab;->a()V");
        safedk_ab_a_525fc4fe7fb9bdfc4f465c16664800af();
        instance.stopMeasure("Lcom/chartboost/sdk/impl/ab;->a()V");
    }

    void a(boolean fast)
    {
        Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/ab;->a(Z)V");
        if (!DexBridge.isSDKEnabled("com.chartboost"))
        {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.chartboost", "Lcom/chartboost/sdk/impl/ab;->a(Z)V");
        safedk_ab_a_da0f9044ae8207e3b8cac63ff7199cd7(fast);
        instance.stopMeasure("Lcom/chartboost/sdk/impl/ab;->a(Z)V");
    }

    protected void a(boolean show, boolean fast)
    {
        Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/ab;->a(ZZ)V");
        if (!DexBridge.isSDKEnabled("com.chartboost"))
        {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.chartboost", "Lcom/chartboost/sdk/impl/ab;->a(ZZ)V");
        safedk_ab_a_df0846e989881b8a9c0bad391c9d9e07(show, fast);
        instance.stopMeasure("Lcom/chartboost/sdk/impl/ab;->a(ZZ)V");
    }

    /**
     * Returns null when the SDK is disabled, so callers get no player object in that case.
     */
    public au.a b()
    {
        Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/ab;->b()Lcom/chartboost/sdk/impl/au$a;");
        if (!DexBridge.isSDKEnabled("com.chartboost"))
        {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.chartboost", "Lcom/chartboost/sdk/impl/ab;->b()Lcom/chartboost/sdk/impl/au$a;");
        au.a playerState = safedk_ab_b_c97ed75ef3d1241af1040fe311674039();
        instance.stopMeasure("Lcom/chartboost/sdk/impl/ab;->b()Lcom/chartboost/sdk/impl/au$a;");
        return playerState;
    }

    public void b(boolean controlsShown)
    {
        Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/ab;->b(Z)V");
        if (!DexBridge.isSDKEnabled("com.chartboost"))
        {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.chartboost", "Lcom/chartboost/sdk/impl/ab;->b(Z)V");
        safedk_ab_b_fae58b473ab33dfdeab8f95248a8caa3(controlsShown);
        instance.stopMeasure("Lcom/chartboost/sdk/impl/ab;->b(Z)V");
    }

    /**
     * When the SDK is disabled it returns an empty progress bar object from DexBridge instead of
     * f.
     */
    public x c()
    {
        Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/ab;->c()Lcom/chartboost/sdk/impl/x;");
        if (!DexBridge.isSDKEnabled("com.chartboost"))
        {
            return (x) DexBridge.generateEmptyObject("Lcom/chartboost/sdk/impl/x;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.chartboost", "Lcom/chartboost/sdk/impl/ab;->c()Lcom/chartboost/sdk/impl/x;");
        x progressBar = safedk_ab_c_cf68ddffe4da854a52c0388cb0282e04();
        instance.stopMeasure("Lcom/chartboost/sdk/impl/ab;->c()Lcom/chartboost/sdk/impl/x;");
        return progressBar;
    }

    public void c(boolean fullscreen)
    {
        Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/ab;->c(Z)V");
        if (!DexBridge.isSDKEnabled("com.chartboost"))
        {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.chartboost", "Lcom/chartboost/sdk/impl/ab;->c(Z)V");
        safedk_ab_c_3a8b5bf889c67a149c81c7b4112a705f(fullscreen);
        instance.stopMeasure("Lcom/chartboost/sdk/impl/ab;->c(Z)V");
    }

    public void d()
    {
        Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/ab;->d()V");
        if (!DexBridge.isSDKEnabled("com.chartboost"))
        {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.chartboost", "Lcom/chartboost/sdk/impl/ab;->d()V");
        safedk_ab_d_4428f3c6f62e89f67d9f8e703a750cfa();
        instance.stopMeasure("Lcom/chartboost/sdk/impl/ab;->d()V");
    }

    public void d(boolean visible)
    {
        Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/ab;->d(Z)V");
        if (!DexBridge.isSDKEnabled("com.chartboost"))
        {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.chartboost", "Lcom/chartboost/sdk/impl/ab;->d(Z)V");
        safedk_ab_d_15234cccdbb905c149e499d5145042e5(visible);
        instance.stopMeasure("Lcom/chartboost/sdk/impl/ab;->d(Z)V");
    }

    public void e()
    {
        Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/ab;->e()V");
        if (!DexBridge.isSDKEnabled("com.chartboost"))
        {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.chartboost", "Lcom/chartboost/sdk/impl/ab;->e()V");
        safedk_ab_e_f44e377adc92e33735ce5f8afeb580d0();
        instance.stopMeasure("Lcom/chartboost/sdk/impl/ab;->e()V");
    }

    public void f()
    {
        Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/ab;->f()V");
        if (!DexBridge.isSDKEnabled("com.chartboost"))
        {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.chartboost", "Lcom/chartboost/sdk/impl/ab;->f()V");
        safedk_ab_f_eb1c10cad2fea61726fae4d3768437c6();
        instance.stopMeasure("Lcom/chartboost/sdk/impl/ab;->f()V");
    }

    public void g()
    {
        Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/ab;->g()V");
        if (!DexBridge.isSDKEnabled("com.chartboost"))
        {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.chartboost", "Lcom/chartboost/sdk/impl/ab;->g()V");
        safedk_ab_g_a33a42c2cb71101e542013abfdd79512();
        instance.stopMeasure("Lcom/chartboost/sdk/impl/ab;->g()V");
    }

    public void h()
    {
        Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/ab;->h()V");
        if (!DexBridge.isSDKEnabled("com.chartboost"))
        {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.chartboost", "Lcom/chartboost/sdk/impl/ab;->h()V");
        safedk_ab_h_a8b8a33bf66b69d296ba8f7f985bf41d();
        instance.stopMeasure("Lcom/chartboost/sdk/impl/ab;->h()V");
    }

    @Override
    public void onCompletion(MediaPlayer mp)
    {
        Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/ab;->onCompletion(Landroid/media/MediaPlayer;)V");
        if (!DexBridge.isSDKEnabled("com.chartboost"))
        {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.chartboost",
                "Lcom/chartboost/sdk/impl/ab;->onCompletion(Landroid/media/MediaPlayer;)V");
        safedk_ab_onCompletion_5051e8c89c95e51680e0c9044dbb7b42(mp);
        instance.stopMeasure("Lcom/chartboost/sdk/impl/ab;->onCompletion(Landroid/media/MediaPlayer;)V");
    }

    /**
     * super.onDetachedFromWindow() runs on both paths, directly here or inside the safedk_ body,
     * since View requires the superclass call.
     */
    @Override
    public void onDetachedFromWindow()
    {
        Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/ab;->onDetachedFromWindow()V");
        if (!DexBridge.isSDKEnabled("com.chartboost"))
        {
            super.onDetachedFromWindow();
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.chartboost", "Lcom/chartboost/sdk/impl/ab;->onDetachedFromWindow()V");
        safedk_ab_onDetachedFromWindow_cbdd456e3206779191ffafd6c2fd4ce2();
        instance.stopMeasure("Lcom/chartboost/sdk/impl/ab;->onDetachedFromWindow()V");
    }

    /**
     * When the SDK is disabled this returns false, which still leads the player to its completion
     * callback.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra)
    {
        Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/ab;->onError(Landroid/media/MediaPlayer;II)Z");
        if (!DexBridge.isSDKEnabled("com.chartboost"))
        {
            return false;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.chartboost", "Lcom/chartboost/sdk/impl/ab;->onError(Landroid/media/MediaPlayer;II)Z");
        boolean handled = safedk_ab_onError_9f4fc14f1861fff51afaa820769a4958(mp, what, extra);
        instance.stopMeasure("Lcom/chartboost/sdk/impl/ab;->onError(Landroid/media/MediaPlayer;II)Z");
        return handled;
    }

    /**
     * A disabled SDK makes the whole view measure 0×0, so it takes no space; this method is not
     * timed.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        if (!DexBridge.isSDKEnabled("com.chartboost"))
        {
            setMeasuredDimension(0, 0);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onPrepared(MediaPlayer mp)
    {
        Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/ab;->onPrepared(Landroid/media/MediaPlayer;)V");
        if (!DexBridge.isSDKEnabled("com.chartboost"))
        {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.chartboost",
                "Lcom/chartboost/sdk/impl/ab;->onPrepared(Landroid/media/MediaPlayer;)V");
        safedk_ab_onPrepared_9f21cb9365419923e72ff3f5065deb20(mp);
        instance.stopMeasure("Lcom/chartboost/sdk/impl/ab;->onPrepared(Landroid/media/MediaPlayer;)V");
    }

    /**
     * When disabled, the superclass still gets the event, but false is returned, so no later
     * events of that gesture reach this view.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event)
    {
        Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/ab;->onTouchEvent(Landroid/view/MotionEvent;)Z");
        if (!DexBridge.isSDKEnabled("com.chartboost"))
        {
            super.onTouchEvent(event);
            return false;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.chartboost",
                "Lcom/chartboost/sdk/impl/ab;->onTouchEvent(Landroid/view/MotionEvent;)Z");
        boolean handled = safedk_ab_onTouchEvent_e4594bd2529dfd6381fa10a837876ff6(event);
        instance.stopMeasure("Lcom/chartboost/sdk/impl/ab;->onTouchEvent(Landroid/view/MotionEvent;)Z");
        return handled;
    }

    /**
     * When disabled only the superclass state changes; the click button and the controls are left
     * alone.
     */
    @Override
    public void setEnabled(boolean enabled)
    {
        Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/ab;->setEnabled(Z)V");
        if (!DexBridge.isSDKEnabled("com.chartboost"))
        {
            super.setEnabled(enabled);
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.chartboost", "Lcom/chartboost/sdk/impl/ab;->setEnabled(Z)V");
        safedk_ab_setEnabled_0b35b9067fa4e9c52afdbe7ece59c851(enabled);
        instance.stopMeasure("Lcom/chartboost/sdk/impl/ab;->setEnabled(Z)V");
    }

    public void a(int overlayColor)
    {
        Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/ab;->a(I)V");
        if (!DexBridge.isSDKEnabled("com.chartboost"))
        {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.chartboost", "Lcom/chartboost/sdk/impl/ab;->a(I)V");
        safedk_ab_a_f0a2cfa6a691de865335323701b9511e(overlayColor);
        instance.stopMeasure("Lcom/chartboost/sdk/impl/ab;->a(I)V");
    }

    public void a(String url)
    {
        Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/ab;->a(Ljava/lang/String;)V");
        if (!DexBridge.isSDKEnabled("com.chartboost"))
        {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.chartboost", "Lcom/chartboost/sdk/impl/ab;->a(Ljava/lang/String;)V");
        safedk_ab_a_d68a01323cdfedbba29203b825f46cd9(url);
        instance.stopMeasure("Lcom/chartboost/sdk/impl/ab;->a(Ljava/lang/String;)V");
    }
}
