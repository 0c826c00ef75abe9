package io.presage.javascript;

import android.webkit.JavascriptInterface;

import io.presage.helper.Permissions;
import io.presage.util.MainThread;
import io.presage.views.ManagedViewLayout;

/** The page's "layout" object: the layout's views and its close. */
public class LayoutInterface {
    private final ManagedViewLayout layout;
    private final Permissions permissions;

    public LayoutInterface(ManagedViewLayout layout, Permissions permissions) {
        this.layout = layout;
        this.permissions = permissions;
    }

    @JavascriptInterface
    public String getViews() {
        return new org.json.JSONArray(layout.getManagedWebViewNames()).toString();
    }

    @JavascriptInterface
    public void close() {
        MainThread.runOnMain(layout::close);
    }
}
