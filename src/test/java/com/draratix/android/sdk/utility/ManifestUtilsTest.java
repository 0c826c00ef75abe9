package com.draratix.android.sdk.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.draratix.android.sdk.activity.DraraTixNoOffersActivity;
import com.draratix.android.sdk.activity.DraraTixOfferViewerActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ManifestUtilsTest {

    private static String lastWarning() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("DraraTix");
        ShadowLog.LogItem last = logs.get(logs.size() - 1);
        assertEquals(Log.WARN, last.type);
        return last.msg;
    }

    @Test
    public void reportsAMissingActivityOrPermissionAndToastsInADebuggableApp() {
        Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        ManifestUtils.checkAndDisplayWarningForMissingActivities(app);
        ManifestUtils.checkAndDisplayWarningForMissingPermissions(app);
        assertNull("the app's manifest has them all", ShadowToast.getLatestToast());

        shadowOf(app.getPackageManager()).removeActivity(new ComponentName(app, DraraTixNoOffersActivity.class));
        ManifestUtils.checkAndDisplayWarningForMissingActivities(app);
        assertEquals("DraraTix Debug: AndroidManifest.xml missing DraraTix Activities.\nCheck logcat for details", ShadowToast.getTextOfLatestToast());
        assertTrue(lastWarning().endsWith("missing: \n" + DraraTixNoOffersActivity.class.getName()));
        assertTrue(!lastWarning().contains(DraraTixOfferViewerActivity.class.getName()));

        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).requestedPermissions =
                new String[]{"android.permission.INTERNET"};
        ManifestUtils.checkAndDisplayWarningForMissingPermissions(app);
        assertEquals("DraraTix Debug: AndroidManifest.xml missing DraraTix Permissions.\nCheck logcat for details", ShadowToast.getTextOfLatestToast());
        assertTrue(lastWarning().endsWith("missing: \nandroid.permission.ACCESS_NETWORK_STATE"));
    }
}
