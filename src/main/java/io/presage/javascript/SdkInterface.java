package io.presage.javascript;

import android.content.Context;
import android.webkit.JavascriptInterface;

import io.presage.helper.Permissions;

/** The page's "sdk" object: the SDK's version and the app's permissions. */
public class SdkInterface {
    private final Context context;
    private final Permissions permissions;

    public SdkInterface(Context context, Permissions permissions) {
        this.context = context;
        this.permissions = permissions;
    }

    @JavascriptInterface
    public String getVersion() {
        return "2.2.11";
    }

    @JavascriptInterface
    public String getPackageName() {
        return context.getPackageName();
    }

    @JavascriptInterface
    public boolean hasPermission(String permission) {
        return permissions.isGranted(permission);
    }
}
