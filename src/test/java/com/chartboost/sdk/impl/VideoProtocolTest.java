package com.chartboost.sdk.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;

import com.chartboost.sdk.Libraries.h;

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
}
