package io.presage.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import io.presage.PresageTestSupport;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PresageActivityTest {
    private Application app;
    private String base;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        base = PresageTestSupport.setUp(app, "key-10");
    }

    private List<String> adBroadcasts() {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> actions = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (intent.getAction() != null && intent.getAction().startsWith("io.presage.ad.")) {
                actions.add(intent.getAction() + " " + intent.getStringExtra("id"));
            }
        }
        return actions;
    }

    @Test
    public void launchActivityHandlerHidesTheAdOnARealFinishOnly() {
        Intent intent = new Intent(app, PresageActivity.class).putExtra("controller", "activity").putExtra("flags", 16)
                .putExtra("ad", PresageTestSupport.webAd("w1", base + "/assets/w1.html"));
        ActivityController<PresageActivity> screen = Robolectric.buildActivity(PresageActivity.class, intent).setup();
        assertEquals(List.of("io.presage.ad.SHOW w1"), adBroadcasts());
        screen.recreate();
        assertEquals(List.of("io.presage.ad.SHOW w1", "io.presage.ad.SHOW w1"), adBroadcasts());
        screen.get().finish();
        screen.pause().stop().destroy();
        assertEquals("io.presage.ad.HIDE w1", adBroadcasts().get(2));

        ActivityController<PresageActivity> noAd = Robolectric.buildActivity(PresageActivity.class,
                new Intent(app, PresageActivity.class).putExtra("controller", "activity")).setup();
        assertTrue(noAd.get().isFinishing());
    }
}
