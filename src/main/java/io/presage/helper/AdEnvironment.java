package io.presage.helper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** What an ad may rely on: the permissions that the app asks for, and the SDK's permissions. */
public class AdEnvironment {
    private final Context context;
    private final Permissions permissions;

    public AdEnvironment(Context context) {
        this.context = context.getApplicationContext();
        this.permissions = new Permissions(context);
    }

    public List<String> getRequiredPermissions() {
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            return info.requestedPermissions == null ? new ArrayList<String>()
                    : new ArrayList<String>(Arrays.asList(info.requestedPermissions));
        } catch (PackageManager.NameNotFoundException e) {
            return new ArrayList<String>();
        }
    }

    public Permissions getSettings() {
        return permissions;
    }
}
