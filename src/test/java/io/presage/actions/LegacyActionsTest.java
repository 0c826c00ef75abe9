package io.presage.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import io.presage.PresageTestSupport;
import io.presage.actions.queue.DelayedActionQueue;
import io.presage.container.Container;
import io.presage.core.SdkCore;
import io.presage.core.SessionManager;
import io.presage.params.ActionResolver;
import io.presage.params.ParameterList;
import io.presage.params.Params;
import io.presage.standin.PresageServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LegacyActionsTest {
    private Application app;
    private String base;
    private Container container;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        base = PresageTestSupport.setUp(app, "key-4");
        SessionManager.getInstance().setConfig(new JSONObject().put("endpoints", new JSONObject().put("track", base + "/track")));
        container = (Container) SessionManager.getInstance().getSession();
    }

    private static JSONArray params(String... nameValues) throws Exception {
        JSONArray array = new JSONArray();
        for (int i = 0; i < nameValues.length; i += 2) {
            array.put(new JSONObject().put("name", nameValues[i]).put("value", nameValues[i + 1]));
        }
        return array;
    }

    @Test
    public void openBrowserResolvedByNameOpensItsUrl() throws Exception {
        JSONArray actions = new JSONArray().put(new JSONObject().put("name", "open").put("type", "open_browser")
                .put("params", params("url", "http://127.0.0.1/landing")));
        Action action = new ActionResolver(app, container, actions, new Params()).resolve("open");
        action.execute();
        PresageTestSupport.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://127.0.0.1/landing", opened.getDataString());
        assertNull(new ActionResolver(app, container, actions, new Params()).resolve("other"));
    }

    @Test
    public void sendAdEventPostsItsEventToTheTrackEndpoint() throws Exception {
        Action action = ActionFactory.getInstance().create(app, container, "send_event", "send_ad_event",
                new Params(params("type", "shown")));
        action.setAdInfo("adv", "camp", "ad", "unit");
        action.execute();
        JSONObject body = new JSONObject(PresageServer.await("/track").body);
        assertEquals("shown", body.getJSONObject("content").getString("event"));
        assertEquals("camp", body.getJSONObject("content").getString("campaign"));
        assertEquals("2.2.11", body.getString("version"));
    }

    @Test
    public void pendingInstallSendsPresageRequestToTheApp() throws Exception {
        Action action = ActionFactory.getInstance().create(app, container, "install", "pending_install",
                new Params(params("bundle", "com.example.game")));
        action.setAdInfo("adv", "camp", "ad", "unit");
        action.execute();
        PresageTestSupport.waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        Intent relay = shadowOf(app).getNextStartedService();
        assertEquals(2, relay.getIntExtra("type", -1));
        assertEquals(base + "/track", relay.getStringExtra("url"));
        assertTrue(relay.getStringExtra("body").contains("\"event\":\"install\""));
    }

    @Test
    public void delayedQueueRunsHomeFirstWhenTheBatchCloses() throws Exception {
        SdkCore core = container;
        DelayedActionQueue queue = new DelayedActionQueue(app, core);
        queue.enqueue(ActionFactory.getInstance().create(app, core, "close", "send_ad_event",
                new ParameterList(params("type", "close"))));
        PresageTestSupport.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertEquals("close", new JSONObject(PresageServer.await("/track").body).getJSONObject("content").getString("event"));
    }
}
