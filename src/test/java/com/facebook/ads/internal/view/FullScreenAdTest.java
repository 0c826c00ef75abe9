package com.facebook.ads.internal.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.ads.AudienceNetworkActivity;
import com.facebook.ads.internal.adapters.c;
import com.facebook.ads.internal.adapters.i;
import com.facebook.ads.internal.h.g;
import com.facebook.ads.internal.view.c.c.d;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FullScreenAdTest {
    private static final String IMPRESSION = "com.facebook.ads.interstitial.impression.logged";
    private final List<String> reports = g.a(RuntimeEnvironment.getApplication()).events;

    @Before
    public void clear() {
        reports.clear();
        AudienceNetworkActivity.events.clear();
        // Robolectric's windows are otherwise never shown, so no impression could be seen.
        System.setProperty("robolectric.areWindowsMarkedVisible", "true");
    }

    @After
    public void hideWindows() {
        System.clearProperty("robolectric.areWindowsMarkedVisible");
    }

    private static c item(int n) {
        return new c("Title " + n, "Subtitle " + n, "Body " + n, "Install", "https://example.test/" + n, "", 640, 360,
                VideoViewTest.VIDEO, true);
    }

    private static ActivityController<AudienceNetworkActivity> open(String viewType, int items) {
        List<c> list = new ArrayList<>();
        for (int n = 0; n < items; n++) {
            list.add(item(n));
        }
        i style = new i(new int[]{0xFF1565C0, 0xFF606060, 0xFF000000, 0xFFFFFFFF},
                new int[]{0xFF1565C0, 0xFFCCCCCC, 0xFFFFFFFF, 0xFF000000});
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudienceNetworkActivity.class)
                .putExtra("viewType", viewType)
                .putExtra("ad_data_bundle", new com.facebook.ads.internal.adapters.u("token", list, "request", style,
                        style, 0, 100));
        return Robolectric.buildActivity(AudienceNetworkActivity.class, intent).setup();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return (T) view;
        }
        if (view instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) view).getChildCount(); k++) {
                T found = find(((ViewGroup) view).getChildAt(k), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void videoScreenPlaysWithItsToolbar_backGoesToTheToolbar_destroyReleasesThePlayer() {
        VideoViewTest.videoOf10Seconds();
        ActivityController<AudienceNetworkActivity> controller = open("video", 1);
        idle(300);
        View content = controller.get().findViewById(android.R.id.content);
        u video = find(content, u.class);
        assertEquals(d.d, video.getState());
        assertEquals("Title 0", ((TextView) find(content, com.facebook.ads.internal.view.b.b.class).getChildAt(0))
                .getText().toString());
        assertTrue(AudienceNetworkActivity.events.toString(), AudienceNetworkActivity.events.containsAll(Arrays.asList(
                "videoInterstitalEvent|com.facebook.ads.internal.view.c.a.j", IMPRESSION)));
        assertTrue(reports.get(0), reports.get(0).startsWith("impression|token|{touch="));

        controller.get().onBackPressed();
        assertFalse(controller.get().isFinishing());
        video.g();
        controller.get().onBackPressed();
        assertTrue(controller.get().isFinishing());

        controller.pause().stop().destroy();
        assertEquals(0, video.getDuration());
        assertTrue(reports.toString(), reports.get(1).startsWith("close|token|"));
    }

    @Test
    public void theVideosEndFinishesTheScreenWithNoPlayAfterIt() {
        VideoViewTest.videoOf10Seconds();
        ActivityController<AudienceNetworkActivity> controller = open("video", 1);
        idle(100);
        u video = find(controller.get().findViewById(android.R.id.content), u.class);
        video.a(9900);
        idle(500);
        assertTrue(controller.get().isFinishing());
        List<String> events = AudienceNetworkActivity.events;
        assertEquals("videoInterstitalEvent|com.facebook.ads.internal.view.c.a.d", events.get(events.size() - 1));
        assertEquals(0, video.getDuration());
    }

    @Test
    public void carouselShowsTheCardsInARowWithDots_dimsNeighbours_logsTheImpressionOnce() {
        ActivityController<AudienceNetworkActivity> controller = open("carousel", 3);
        idle(300);
        View content = controller.get().findViewById(android.R.id.content);
        RecyclerView list = find(content, RecyclerView.class);
        assertNotNull(list);
        assertEquals(3, list.getAdapter().getItemCount());
        com.facebook.ads.internal.view.component.d dots = find(content, com.facebook.ads.internal.view.component.d.class);
        assertEquals(3, dots.getChildCount());
        assertEquals(1.0F, list.getChildAt(0).getAlpha(), 0);
        assertEquals(0.5F, list.getChildAt(1).getAlpha(), 0);
        assertEquals(1, Collections.frequency(AudienceNetworkActivity.events, IMPRESSION));

        list.scrollBy(list.getChildAt(1).getLeft(), 0);
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        idle(300);
        assertNull(find(content, com.facebook.ads.internal.view.component.d.class));
        assertEquals(3, find(content, RecyclerView.class).getAdapter().getItemCount());
        assertEquals(1, Collections.frequency(AudienceNetworkActivity.events, IMPRESSION));
        assertEquals(1, reports.size());
    }
}
