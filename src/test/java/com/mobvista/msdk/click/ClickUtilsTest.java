package com.mobvista.msdk.click;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ClickUtilsTest {
    @Test
    public void hashesAUrlWithItsLastPathPartAndAnswersWhetherAPackageIsInstalled() {
        String url = "http://127.0.0.1/files/game.apk";
        assertEquals(String.valueOf(url.hashCode() + "game.apk".hashCode()), ClickUtils.hashUrlPath(url));
        assertEquals(String.valueOf("game.apk".hashCode()), ClickUtils.hashUrlPath("game.apk"));
        assertEquals("", ClickUtils.hashUrlPath(null));

        Application app = RuntimeEnvironment.getApplication();
        assertTrue(ClickUtils.isPackageInstalled(app, app.getPackageName()));
        assertFalse(ClickUtils.isPackageInstalled(app, "com.example.absent"));
        assertFalse(ClickUtils.isPackageInstalled(app, ""));
    }
}
