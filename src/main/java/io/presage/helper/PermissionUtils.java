package io.presage.helper;

import android.content.Context;

import android.do_.do_.do_.KyoKusanagi;

public class PermissionUtils {
    /** True when the permission is granted and its app-op allowed. */
    public static boolean hasPermission(Context context, String permission) {
        return KyoKusanagi.a(context, permission) == 0;
    }
}
