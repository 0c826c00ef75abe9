package android.do_.do_.do_;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KyoKusanagiTest {
    @Test
    public void permissionIsGrantedDeniedOrRefusedByItsAppOp() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(-1, KyoKusanagi.a(app, Manifest.permission.ACCESS_FINE_LOCATION));

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        assertEquals(0, KyoKusanagi.a(app, Manifest.permission.ACCESS_FINE_LOCATION));

        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_FINE_LOCATION, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        assertEquals(-2, KyoKusanagi.a(app, Manifest.permission.ACCESS_FINE_LOCATION));
    }
}
