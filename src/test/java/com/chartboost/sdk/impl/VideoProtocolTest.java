package com.chartboost.sdk.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chartboost.sdk.Libraries.h;
import com.safedk.android.SafeDK;
import com.safedk.android.internal.SdkToggles;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VideoProtocolTest {
    private Activity activity;
    private v protocol;
    private v.a controls;

    static h image(int width, int height) {
        return new h(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888), 2f);
    }

    /** A tap at (x, y) on a view laid out at width x height. */
    static void tap(View view, int width, int height, float x, float y) {
        view.layout(0, 0, width, height);
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        protocol = new v();
        protocol.M = true;
        protocol.y = true;
        protocol.G = image(80, 40);
        protocol.H = image(40, 40);
        protocol.I = image(60, 30);
        protocol.positions = new JSONObject("{\"video-click-button\":{\"x\":100,\"y\":40}}");
        controls = protocol.new a(activity, new IconTitleView(activity, protocol));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(125400, 0));
    }

    @After
    public void tearDown() {
        ShadowMediaPlayer.resetStaticState();
        SafeDK.getInstance().getRemoteConfig().getSdkToggles().clear();
    }

    /** The window's part: the player's surface appears. */
    private void showSurface(ab player) {
        au.a video = player.b();
        if (video instanceof SurfaceView) {
            ((SurfaceHolder.Callback) video).surfaceCreated(((SurfaceView) video).getHolder());
        } else {
            ((VideoPlayerView) video).onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 360);
        }
        idle(0);
    }

    private File videoFile() throws Exception {
        File file = new File(activity.getCacheDir(), "ad.mp4");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        }
        return file;
    }

    @Test
    public void videoPlaysWithItsControls() throws Exception {
        ab player = controls.h;
        activity.setContentView(player);
        assertEquals("00:00", player.e_3.getText().toString());
        player.a(videoFile().getPath());
        showSurface(player);
        assertTrue(protocol.calls.contains("controls a true"));
        assertEquals(125400, protocol.w);

        player.e();
        idle(600);
        assertTrue(player.b().isPlaying());
        assertEquals(View.VISIBLE, player.g_3.getVisibility());
        idle(65000);
        assertEquals("01:05", player.e_3.getText().toString());
        assertTrue(protocol.calls.contains("r"));

        // A tap shows the controls with a fade; they hide themselves 3 s later.
        player.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(View.VISIBLE, player.c.getVisibility());
        assertEquals(View.VISIBLE, player.f.getVisibility());
        assertEquals(View.VISIBLE, player.b.getVisibility());
        idle(3400);
        assertEquals(View.GONE, player.c.getVisibility());
        assertEquals(View.GONE, player.b.getVisibility());

        // The click button reports the touch and its size.
        player.b(true);
        tap(player.d, 30, 15, 4, 5);
        assertTrue(protocol.calls.toString(), protocol.calls.contains("b {\"x\":4,\"y\":5,\"w\":30,\"h\":15}"));
        player.d();
        player.b(true);
        assertEquals(View.GONE, player.b.getVisibility());

        player.d(false);
        assertEquals(View.GONE, player.e_3.getVisibility());
        player.c(true);
        assertEquals(Color.BLACK, ((ColorDrawable) player.getBackground()).getColor());
        assertEquals(0, ((RelativeLayout.LayoutParams) player.a.getLayoutParams()).getRule(RelativeLayout.ALIGN_TOP));
        player.c(false);
        assertEquals(player.g_3.getId(), ((RelativeLayout.LayoutParams) player.a.getLayoutParams()).getRule(RelativeLayout.ALIGN_TOP));

        player.f();
        assertFalse(player.b().isPlaying());
        assertTrue(protocol.v >= 69000);
        idle(2000);
        assertEquals("01:09", player.e_3.getText().toString());
        player.h();
        assertEquals(View.GONE, player.g_3.getVisibility());

        player.e();
        idle(60000);
        assertTrue(protocol.calls.contains("controls e"));
        assertEquals(125400, protocol.v);
    }

    @Test
    public void withoutAnAcceleratedWindowTheSurfacePlayerPlays() throws Exception {
        ab player = new ab(activity.getApplicationContext(), protocol);
        assertTrue(player.b() instanceof VideoSurfaceView);
        player.a(videoFile().getPath());
        showSurface(player);
        player.e();
        idle(1000);
        assertTrue(player.b().isPlaying());
        assertEquals(125400, protocol.w);
    }

    @Test
    public void aVideoThatCannotOpenReportsTheError() {
        ab player = controls.h;
        player.a(new File(activity.getCacheDir(), "missing.mp4").getPath());
        showSurface(player);
        assertTrue(protocol.calls.contains("v"));
    }

    @Test
    public void endCardShowsTitleAndIconAndItsButtonWorksOnce() {
        y card = new y(activity, protocol);
        card.setTitle("Idle Balls", Color.BLUE);
        assertEquals(Color.BLUE, ((ColorDrawable) card.getBackground()).getColor());
        LinearLayout row = (LinearLayout) card.getChildAt(0);
        assertEquals(protocol.H.a(), ((BitmapDrawable) ((ImageView) row.getChildAt(0)).getDrawable()).getBitmap());
        assertEquals("Idle Balls", ((TextView) row.getChildAt(1)).getText().toString());
        protocol.darkBackground = true;
        card.refresh();
        assertEquals(Color.BLACK, ((ColorDrawable) card.getBackground()).getColor());

        View button = card.getChildAt(1);
        assertEquals("CBWatch", button.getContentDescription());
        assertEquals(40, button.getLayoutParams().width);
        tap(button, 40, 20, 5, 5);
        tap(button, 40, 20, 5, 5);
        assertFalse(button.isEnabled());
        assertEquals(1, count("controls g"));
    }

    @Test
    public void infoBarsShowTheirTextAndIconAtTheirHeights() {
        protocol.J = image(40, 40);
        protocol.K = image(20, 20);
        AdCardView card = new AdCardView(activity, protocol);
        card.setTitleAndSubtitle("Title", "Subtitle");
        IconTitleView bar = new IconTitleView(activity, protocol);
        bar.setIcon(protocol.H);
        bar.setTitle("Icon title");
        float density = activity.getResources().getDisplayMetrics().density;
        for (z each : new z[]{card, bar}) {
            each.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        }
        assertEquals(Math.round(72 * density), card.getMeasuredHeight());
        assertEquals(Math.round(48 * density), bar.getMeasuredHeight());

        LinearLayout row = (LinearLayout) card.getChildAt(0);
        LinearLayout text = (LinearLayout) row.getChildAt(1);
        assertEquals("Title", ((TextView) text.getChildAt(0)).getText().toString());
        assertEquals("Subtitle", ((TextView) text.getChildAt(1)).getText().toString());
        assertEquals(protocol.J.a(), ((BitmapDrawable) ((ImageView) row.getChildAt(0)).getDrawable()).getBitmap());
        tap(row.getChildAt(2), 50, 40, 7, 9);
        assertTrue(protocol.calls.contains("click 7.0,9.0,50.0,40.0"));

        LinearLayout iconRow = (LinearLayout) bar.getChildAt(0);
        assertEquals(protocol.H.a(), ((BitmapDrawable) ((ImageView) iconRow.getChildAt(0)).getDrawable()).getBitmap());
        assertEquals("Icon title", ((TextView) iconRow.getChildAt(1)).getText().toString());
    }

    @Test
    public void inputHandlersReachTheProtocol() {
        protocol.e_3.n = 2;
        protocol.r = 1;
        tap(controls.e_4, 100, 60, 1, 1);
        assertEquals(View.GONE, controls.k.getVisibility());
        assertEquals("[controls c false, controls b true]", protocol.calls.subList(protocol.calls.size() - 2, protocol.calls.size()).toString());
        protocol.e_3.n = 0;
        protocol.r = 0;
        tap(controls.e_4, 100, 60, 1, 1);
        assertEquals("controls b true", protocol.calls.get(protocol.calls.size() - 1));

        tap(controls.closeButton, 20, 20, 1, 1);
        assertTrue(protocol.calls.contains("controls d"));
        controls.closeTask.run();
        assertTrue(protocol.calls.contains("h"));
        controls.k.a(true);
        controls.hideControls.run();
        assertEquals(View.GONE, controls.k.getVisibility());

        controls.h.b(true);
        protocol.g_3.add(controls.h);
        controls.autoHide.run();
        idle(300);
        assertEquals(View.GONE, controls.h.c.getVisibility());
        assertTrue(protocol.g_3.isEmpty());

        u.a other = new u().new a(activity);
        tap(other.e_4, 80, 30, 2, 3);
        tap(other.tapView, 20, 20, 1, 1);
        assertEquals("[a 2.0,3.0,80.0,30.0, d]", ((TouchForwardView) other.e_4).provider.calls.toString());
    }

    @Test
    public void whileTheSdkIsOffTouchesReachNothingAndTheViewsTakeNoRoom() throws Exception {
        u.a other = new u().new a(activity);
        SafeDK.getInstance().getRemoteConfig().putSdkToggles("com.chartboost", new SdkToggles(new JSONObject().put("master", false)));
        int before = protocol.calls.size();
        tap(controls.e_4, 100, 60, 1, 1);
        tap(controls.closeButton, 20, 20, 1, 1);
        tap(other.tapView, 20, 20, 1, 1);
        assertEquals(before, protocol.calls.size());
        assertTrue(((TouchForwardView) other.e_4).provider.calls.isEmpty());
        controls.h.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        assertEquals(0, controls.h.getMeasuredWidth());
    }

    private int count(String call) {
        int n = 0;
        for (String each : protocol.calls) if (each.equals(call)) n++;
        return n;
    }
}
