/*
 * Checks whether a process holds a permission by combining the platform permission check with a
 * note of the matching app op. The five-argument method does the work. The two-argument form fills
 * in the calling process's own pid, uid and package name.
 */
package android.do_.do_.do_;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;
import android.support.annotation.NonNull;
import android.support.v4.app.AppOpsManagerCompat;

public final class KyoKusanagi {
    public static int a(@NonNull Context context, @NonNull String permission, int pid, int uid, String packageName) {
        int result = PackageManager.PERMISSION_DENIED;
        // A denied permission returns at once, so no app op is ever noted for it.
        if (context.checkPermission(permission, pid, uid) == PackageManager.PERMISSION_DENIED) {
            return result;
        }
        String op = AppOpsManagerCompat.permissionToOp(permission);
        if (op != null) {
            if (packageName == null) {
                // With no package given, the first package sharing the uid is used. A uid with no
                // packages counts as denied.
                String[] packages = context.getPackageManager().getPackagesForUid(uid);
                if (packages == null || packages.length <= 0) {
                    return result;
                }
                packageName = packages[0];
            }
            int mode = AppOpsManagerCompat.noteProxyOp(context, op, packageName);
            // -2: denied by the app op
            return mode == 0 ? 0 : -2;
        }
        return 0;
    }

    public static int a(@NonNull Context context, @NonNull String permission) {
        return a(context, permission, Process.myPid(), Process.myUid(), context.getPackageName());
    }
}
