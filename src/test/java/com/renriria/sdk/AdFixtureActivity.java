package com.renriria.sdk;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

/** Test fixture: an activity and a web view whose classes belong to an SDK's package. */
public class AdFixtureActivity extends Activity {
    public static class AdWebView extends WebView {
        public AdWebView(Context context) {
            super(context);
        }
    }
}
