package com.facebook.ads.internal.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.facebook.ads.VideoStartReason;
import com.facebook.ads.internal.h.q;
import com.facebook.ads.internal.h.s;
import com.facebook.ads.internal.view.c.a.b;
import com.facebook.ads.internal.view.c.a.j;
import com.facebook.ads.internal.view.c.a.l;
import com.facebook.ads.internal.view.c.c.d;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoViewTest {
    static final String VIDEO = "http://127.0.0.1/ad.mp4";

    /** Lets the stand-in media player play a 10 s video from the URL. */
    static void videoOf10Seconds() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO), new ShadowMediaPlayer.MediaInfo(10000, 0));
    }

    private final List<String> seen = new ArrayList<>();

    private <E extends q> s<E> record(final Class<E> type) {
        return new s<E>() {
            @Override
            public Class<E> a() {
                return type;
            }

            @Override
            public void a(E event) {
                seen.add(type.getSimpleName());
            }
        };
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void playPostsStartAndProgress_pauseStopSeekVolume_pluginsSeeTheEvents() {
        videoOf10Seconds();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        u video = new u(activity);
        activity.setContentView(video);
        com.facebook.ads.internal.view.c.b.l timeLeft = new com.facebook.ads.internal.view.c.b.l(activity, true);
        video.a(timeLeft);
        video.getEventBus().a(record(j.class), record(b.class), record(l.class),
                record(com.facebook.ads.internal.view.c.a.n.class), record(com.facebook.ads.internal.view.c.a.r.class),
                record(com.facebook.ads.internal.view.c.a.s.class), record(com.facebook.ads.internal.view.c.a.u.class));

        video.setVideoURI(VIDEO);
        assertSame(video, timeLeft.getParent());
        idle(0);
        assertEquals(Collections.singletonList("l"), seen);
        video.a(VideoStartReason.USER_STARTED);
        assertEquals(d.d, video.getState());
        idle(1100);
        assertEquals("j", seen.get(1));
        assertEquals(4, Collections.frequency(seen, "n"));
        assertEquals("0:08", ((TextView) timeLeft.getChildAt(0)).getText().toString());

        seen.clear();
        video.g();
        assertEquals(d.g, video.getState());
        video.a(5000);
        idle(0);
        assertEquals(5000, video.getCurrentPosition());
        video.setVolume(0.5F);
        assertEquals(0.5F, video.getVolume(), 0);
        idle(1000);
        video.i();
        assertEquals(d.a, video.getState());
        assertEquals(java.util.Arrays.asList("r", "b", "u", "s"), seen);
        video.k();
    }

    @Test
    public void releaseWhilePlayingEndsTheProgressEvents() {
        videoOf10Seconds();
        u video = new u(Robolectric.buildActivity(Activity.class).setup().get());
        video.getEventBus().a(record(com.facebook.ads.internal.view.c.a.n.class));
        video.setVideoURI(VIDEO);
        idle(0);
        video.a(VideoStartReason.USER_STARTED);
        idle(600);
        assertEquals(2, seen.size());
        video.k();
        seen.clear();
        idle(1000);
        assertEquals(Collections.emptyList(), seen);
    }

    @Test
    public void aVideoThePlayerCannotOpenPostsAnError() {
        u video = new u(Robolectric.buildActivity(Activity.class).setup().get());
        video.getEventBus().a(record(com.facebook.ads.internal.view.c.a.h.class));
        video.setVideoURI("http://127.0.0.1/missing.mp4");
        idle(0);
        assertEquals(d.e, video.getState());
        assertEquals(Collections.singletonList("h"), seen);
    }
}
