package io.presage.helper;

import android.content.Context;

/** The app's permissions as the SDK's views and actions see them. */
public class Permissions {
    private final Context context;

    public Permissions(Context context) {
        this.context = context.getApplicationContext();
    }

    public boolean isGranted(String permission) {
        return PermissionUtils.hasPermission(context, permission);
    }
}
