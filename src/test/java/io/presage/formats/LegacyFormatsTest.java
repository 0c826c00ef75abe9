package io.presage.formats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import io.presage.PresageTestSupport;
import io.presage.activities.PresageActivity;
import io.presage.ads.Ad;
import io.presage.ads.AdLoader;
import io.presage.core.SdkContext;
import io.presage.core.SessionManager;
import io.presage.standin.PresageServer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LegacyFormatsTest {
    private Application app;
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        String base = PresageTestSupport.setUp(app, "key-9");
        SessionManager.getInstance().setConfig(new JSONObject().put("endpoints", new JSONObject().put("track", base + "/track")));
    }

    /** A legacy ad loaded as AdParser's AdLoader does. */
    private Ad load(String type, String params) throws Exception {
        Ad ad = new AdLoader().create(app, SdkContext.getInstance().getRequestContext(), new JSONObject(
                "{\"id\":\"l1\",\"campaign_id\":\"c\",\"format\":{\"type\":\"" + type + "\",\"name\":\"" + type + "\"},"
                        + "\"params\":" + params + ",\"actions\":[{\"name\":\"install\",\"type\":\"open_browser\","
                        + "\"params\":[{\"name\":\"url\",\"value\":\"http://127.0.0.1/store\"}]}]}"),
                event -> results.add(event.getName()));
        ad.start();
        shadowOf(Looper.getMainLooper()).idle();
        return ad;
    }

    private List<String> trackedEvents(int count) throws Exception {
        PresageTestSupport.waitFor(() -> PresageServer.requests("/track").size() >= count);
        List<String> events = new ArrayList<>();
        for (PresageServer.Request request : PresageServer.requests("/track")) {
            events.add(new JSONObject(request.body).getJSONObject("content").getString("event"));
        }
        return events;
    }

    @Test
    public void actionsFormatTracksShownEachActionAndClose() throws Exception {
        load("actions", "[{\"name\":\"actions\",\"value\":[\"install\"]}]");
        assertEquals(List.of("shown", "install", "close"), trackedEvents(3));
        assertEquals(List.of("open", "close"), results);
        PresageTestSupport.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("http://127.0.0.1/store", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void launchFormatOpensPresageActivityOrTheApp() throws Exception {
        Ad ad = load("launch", "[{\"name\":\"launch_type\",\"value\":\"sdk\"}]");
        Intent screen = shadowOf(app).getNextStartedActivity();
        assertEquals(PresageActivity.class.getName(), screen.getComponent().getClassName());
        assertEquals("l1", screen.getStringExtra("io.presage.extras.ADVERT_ID"));
        ActivityController<PresageActivity> activity = Robolectric.buildActivity(PresageActivity.class, screen).setup();
        ad.onEvent("close");
        assertTrue(activity.get().isFinishing());

        load("launch", "[{\"name\":\"launch_type\",\"value\":\"app\"},{\"name\":\"launch_package\",\"value\":\""
                + app.getPackageName() + "\"}]");
        shadowOf(Looper.getMainLooper()).idle();
        Intent launched = shadowOf(app).getNextStartedActivity();
        assertEquals("com.unity3d.player.UnityPlayerActivity", launched.getComponent().getClassName());
        assertTrue((launched.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void launchFormatWithoutALaunchTypeLaunchesNothing() throws Exception {
        load("launch", "[]");
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(List.of("open"), results);
    }
}
