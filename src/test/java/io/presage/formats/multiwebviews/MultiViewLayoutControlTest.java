package io.presage.formats.multiwebviews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import io.presage.PresageTestSupport;
import io.presage.ads.NewAd;
import io.presage.core.SessionManager;
import io.presage.helper.Permissions;
import io.presage.standin.PresageServer;
import io.presage.views.ManagedVideoView;
import io.presage.views.ManagedViewLayout;
import io.presage.views.ManagedWebView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class MultiViewLayoutControlTest {
    private static boolean registered(android.app.Application app, Class<?> type) {
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            BroadcastReceiver receiver = wrapper.getBroadcastReceiver();
            if (type.isInstance(receiver)) {
                return true;
            }
        }
        return false;
    }

    private static String lastEvent(ManagedWebView page) {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(page).getLastEvaluatedJavascript();
    }

    @Test
    public void attachWiresTheViewsAndTheirEventsUntilRelease() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String base = PresageTestSupport.setUp(activity.getApplication(), "key-7");
        SessionManager.getInstance().setConfig(new JSONObject().put("endpoints", new JSONObject().put("track", base + "/track")));
        NewAd ad = NewAd.fromJsonString(PresageTestSupport.ad("m1", "multi_webviews", null,
                "[{\"name\":\"views\",\"value\":[{\"name\":\"page\",\"type\":\"web\",\"url\":\"" + base + "/assets/m1.html\"},"
                        + "{\"name\":\"clip\",\"type\":\"video\",\"url\":\"" + base + "/assets/m1.mp4\"}]}]", "[]"));
        ManagedViewLayout layout = new ManagedViewLayout(activity, ad);
        activity.setContentView(layout);
        MultiViewLayoutControl control = new MultiViewLayoutControl(ad, layout, new Permissions(activity));
        control.attach();

        ManagedWebView page = (ManagedWebView) layout.getManagedView("page");
        ManagedVideoView clip = (ManagedVideoView) layout.getManagedView("clip");
        assertNotNull(shadowOf(page).getJavascriptInterface("layout"));
        assertNotNull(shadowOf(page).getJavascriptInterface("sdk"));
        assertTrue(lastEvent(page).contains("\"page_load\", \"page\""));
        assertEquals(base + "/assets/m1.mp4", ad.getVideoUrl());

        page.performClick();
        assertTrue(lastEvent(page).contains("\"click\", \"page\""));
        shadowOf(clip).getOnCompletionListener().onCompletion(null);
        assertTrue(lastEvent(page).contains("\"video_completed\""));
        layout.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(lastEvent(page).contains("\"android\", \"back\""));
        activity.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        assertTrue(lastEvent(page).contains("\"android\", \"close_system_dialog\""));
        PresageServer.Request tracked = PresageServer.await("/track");
        assertEquals("close_system_dialog", new JSONObject(tracked.body).getJSONObject("content").getString("event"));

        assertTrue(registered(activity.getApplication(), CloseSystemDialogReceiver.class) && registered(activity.getApplication(), ConfigurationChangeReceiver.class));
        control.release();
        assertTrue(!registered(activity.getApplication(), CloseSystemDialogReceiver.class) && !registered(activity.getApplication(), ConfigurationChangeReceiver.class));
    }
}
