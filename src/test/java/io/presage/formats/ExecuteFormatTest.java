package io.presage.formats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ShortcutManager;

import io.presage.PresageTestSupport;
import io.presage.ads.NewAd;
import io.presage.ads.NewAdControllerFactory;
import io.presage.core.SdkContext;
import io.presage.helper.Permissions;
import io.presage.utils.PersistedStringSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExecuteFormatTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        PresageTestSupport.setUp(app, "key-8");
        shadowOf(app).grantPermissions("com.android.launcher.permission.INSTALL_SHORTCUT",
                "com.android.launcher.permission.UNINSTALL_SHORTCUT");
    }

    /** Shows an execute ad that runs the named actions, as AdParser's controller does. */
    private void execute(String names, String actions) {
        NewAd ad = NewAd.fromJsonString(PresageTestSupport.ad("e1", "execute", null,
                "[{\"name\":\"actions\",\"value\":" + names + "},{\"name\":\"key\",\"value\":\"k1\"},"
                        + "{\"name\":\"url\",\"value\":\"http://127.0.0.1/offer\"}]", actions));
        NewAdControllerFactory.getInstance().setType("format").addParam(1).addParam(16)
                .create(app, SdkContext.getInstance().getRequestContext(), new Permissions(app), ad, ad.getFormatDescriptor())
                .showAd();
    }

    private Intent nextActivity() throws InterruptedException {
        PresageTestSupport.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    /** The actions run in parallel: either may start first. */
    @Test
    public void actionsOpenABrowserAndStartAnIntentFromItsUri() throws Exception {
        execute("[\"open\",\"app\",\"missing\"]", "[{\"name\":\"open\",\"type\":\"open_browser\"},"
                + "{\"name\":\"app\",\"type\":\"start_intent_from_uri\",\"params\":[{\"name\":\"uri\",\"value\":"
                + "\"intent://offer#Intent;scheme=game;component=com.example/.Secret;end\"}]}]");
        Intent browser = nextActivity();
        Intent fromUri = nextActivity();
        if (!browser.getDataString().startsWith("http")) {
            Intent other = browser;
            browser = fromUri;
            fromUri = other;
        }
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://127.0.0.1/offer", browser.getDataString());
        assertEquals("game://offer", fromUri.getDataString());
        assertTrue(fromUri.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertNull(fromUri.getComponent());
    }

    @Test
    public void shortcutIsAddedThenRemoved() throws Exception {
        PersistedStringSet added = new PersistedStringSet(app, "set_finger_access");
        ShortcutManager shortcuts = app.getSystemService(ShortcutManager.class);
        execute("[\"add\"]", "[{\"name\":\"add\",\"type\":\"add_shortcut\"}]");
        PresageTestSupport.waitFor(() -> !shortcuts.getPinnedShortcuts().isEmpty());
        assertEquals("presage:http://127.0.0.1/offer", shortcuts.getPinnedShortcuts().get(0).getId());
        assertTrue(added.contains("k1"));

        execute("[\"remove\"]", "[{\"name\":\"remove\",\"type\":\"remove_shortcut\"}]");
        PresageTestSupport.waitFor(() -> !added.contains("k1"));
    }
}
