/*
 * Checks the host app's manifest for the activities and permissions the SDK needs and warns when
 * any are missing. The static initializer fills both requirement lists through initRequirements,
 * but only when the SDK is enabled, so until then both lists stay null. The two public check
 * methods run on the main thread and compare their list against the package manager. They log
 * every missing entry and show a long toast only when the app is debuggable.
 */
package com.draratix.android.sdk.utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.draratix.android.sdk.activity.DraraTixNoOffersActivity;
import com.draratix.android.sdk.activity.DraraTixOfferViewerActivity;
import com.draratix.android.sdk.activity.DraraTixRequiredInformationActivity;
import com.draratix.android.sdk.videoplayer.DraraTixVideoPlayerActivity;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class ManifestUtils {
    private static List<String> requiredPermissions;
    private static List<Class<? extends Activity>> requiredActivities;

    static {
        Logger.d("DraraTix|SafeDK: Execution> Lcom/draratix/android/sdk/utility/ManifestUtils;-><clinit>()V");
        // The requirement lists are built only when isSDKEnabled reports true; the rest of the
        // initializer only times that step.
        if (DexBridge.isSDKEnabled("com.draratix")) {
            StartTimeStats startTimeStats = StartTimeStats.getInstance();
            startTimeStats.startMeasure("com.draratix", "Lcom/draratix/android/sdk/utility/ManifestUtils;-><clinit>()V");
            initRequirements();
            startTimeStats.stopMeasure("Lcom/draratix/android/sdk/utility/ManifestUtils;-><clinit>()V");
        }
    }

    /**
     * Check for all required activities from draratix sdk.  Any missing activities will result in a
     * warning.
     */
    public static void checkAndDisplayWarningForMissingActivities(Context context) {
        // A null context skips the check without any warning.
        Utils.assertRunningOnMainThread();
        if (context != null) {
            List<String> missingActivities = findMissingActivities(context, requiredActivities);
            if (!missingActivities.isEmpty()) {
                if (isDebuggable(context)) {
                    Toast toast = Toast.makeText(context, "DraraTix Debug: AndroidManifest.xml missing DraraTix Activities.\nCheck logcat for details", Toast.LENGTH_LONG);
                    // FILL_HORIZONTAL stretches the toast across the screen width, with no extra
                    // offset.
                    toast.setGravity(Gravity.FILL_HORIZONTAL, 0, 0);
                    toast.show();
                }
                logMissingActivities(missingActivities);
            }
        }
    }

    public static void checkAndDisplayWarningForMissingPermissions(Context context) {
        Utils.assertRunningOnMainThread();
        if (context != null) {
            List<String> missingPermissions = findMissingPermissions(context, requiredPermissions);
            if (!missingPermissions.isEmpty()) {
                if (isDebuggable(context)) {
                    Toast toast = Toast.makeText(context, "DraraTix Debug: AndroidManifest.xml missing DraraTix Permissions.\nCheck logcat for details", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.FILL_HORIZONTAL, 0, 0);
                    toast.show();
                }
                logMissingPermissions(missingPermissions);
            }
        }
    }

    /**
     * Writes one warning line made of a header followed by one name per line, under the DraraTix
     * tag.
     */
    private static void logMissingActivities(List<String> missingActivities) {
        Utils.assertRunningOnMainThread();
        StringBuilder messageBuilder = new StringBuilder("AndroidManifest permissions for the following required DraraTix activities are missing: ");
        for (String activityName : missingActivities) {
            messageBuilder.append("\n").append(activityName);
        }
        Log.w("DraraTix", messageBuilder.toString());
    }

    /**
     * FLAG_DEBUGGABLE is set when the app is marked debuggable in its manifest.
     */
    private static boolean isDebuggable(Context context) {
        Utils.assertRunningOnMainThread();
        return context != null && context.getApplicationInfo() != null &&
                (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
    }

    /**
     * Search a list of known activities.  Returns the list of missing activities.
     */
    private static List<String> findMissingActivities(Context context,
                                                      final List<Class<? extends Activity>> requiredActivities) {
        Utils.assertRunningOnMainThread();
        List<String> missing = new ArrayList<>();
        for (Class<? extends Activity> activity : requiredActivities) {
            // An explicit Intent for the class resolves only when that activity is declared in the
            // app's manifest; missing ones are reported by their fully qualified class name.
            if (!isActivityAvailable(context, new Intent(context, activity))) {
                missing.add(activity.getName());
            }
        }
        return missing;
    }

    /**
     * A NullPointerException during the query is swallowed, and the activity then counts as
     * missing.
     */
    private static boolean isActivityAvailable(Context context, Intent intent) {
        Utils.assertRunningOnMainThread();
        boolean isAvailable = false;
        try {
            final PackageManager packageManager = context.getPackageManager();
            List<ResolveInfo> list =
                    packageManager.queryIntentActivities(intent,
                            0);
            if (!list.isEmpty()) {
                isAvailable = true;
            }
        } catch (NullPointerException exception0) {
            //ignore
        }
        return isAvailable;
    }

    /**
     * Checks the permissions the manifest requests, not whether they were granted at run time, by
     * exact string match. A package-lookup failure is logged and yields false.
     */
    private static boolean hasPermission(Context context,
                                         String permission) {
        Utils.assertRunningOnMainThread();
        boolean hasPermission = false;
        try {
            PackageManager packageManager = context.getPackageManager();
            String packageName = context.getPackageName();
            int flags = PackageManager.GET_PERMISSIONS;
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, flags);
            if (packageInfo.requestedPermissions != null) {
                for (String aPermission : packageInfo.requestedPermissions) {
                    if (aPermission.equals(permission)) {
                        hasPermission = true;
                        break;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException exception0) {
            DraraTixLog.e(exception0);
        }
        return hasPermission;
    }

    /**
     * Search a list of known permissions.  Returns the list of missing permissions.
     */
    private static List<String> findMissingPermissions(Context context, List<String> requiredPermissions) {
        Utils.assertRunningOnMainThread();
        List<String> missing = new ArrayList<>();
        for (String permission : requiredPermissions) {
            if (!hasPermission(context, permission)) {
                missing.add(permission);
            }
        }
        return missing;
    }

    private static void logMissingPermissions(List<String> missingpermissions) {
        Utils.assertRunningOnMainThread();
        StringBuilder messageBuilder = new StringBuilder("AndroidManifest permissions for the following required DraraTix permissions are missing: ");
        for (String permissionName : missingpermissions) {
            messageBuilder.append("\n").append(permissionName);
        }
        Log.w("DraraTix", messageBuilder.toString());
    }

    /**
     * Package-private and static, so calling it again replaces both lists with new ones holding
     * four activities and two permissions.
     */
    static void initRequirements() {
        requiredActivities = new ArrayList<>(5);
        requiredActivities.add(DraraTixOfferViewerActivity.class);
        requiredActivities.add(DraraTixRequiredInformationActivity.class);
        requiredActivities.add(DraraTixNoOffersActivity.class);
        requiredActivities.add(DraraTixVideoPlayerActivity.class);

        requiredPermissions = new ArrayList<>();
        requiredPermissions.add("android.permission.ACCESS_NETWORK_STATE");
        requiredPermissions.add("android.permission.INTERNET");
    }
}
