package io.presage.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ShortcutManager;

import io.presage.PresageTestSupport;
import io.presage.activities.PresageActivity;
import io.presage.core.SdkContext;
import io.presage.helper.AdEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class NewAdControllerTest {
    @Test
    public void anIconAdOpensTheShortcutScreenWhichPinsItAndFinishes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PresageTestSupport.setUp(app, "key-12");
        NewAd ad = NewAd.fromJsonString(PresageTestSupport.ad("s1", "icon", null,
                "[{\"name\":\"url\",\"value\":\"http://127.0.0.1/offer\"}]", "[]"));
        // The "format" controller as AdParser builds it.
        NewAdControllerFactory.getInstance().setType("format").addParam(16).create(app,
                SdkContext.getInstance().getRequestContext(), new AdEnvironment(app).getSettings(), ad,
                ad.getFormatDescriptor()).showAd();

        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals("icon", intent.getStringExtra("controller"));
        ActivityController<PresageActivity> screen = Robolectric.buildActivity(PresageActivity.class, intent).setup();
        assertTrue(screen.get().isFinishing());
        assertEquals("Ad s1", app.getSystemService(ShortcutManager.class).getPinnedShortcuts().get(0).getShortLabel());
    }
}
