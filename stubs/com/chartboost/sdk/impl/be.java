// Stand-in for the Chartboost SDK's web-view protocol (the core that runs an HTML ad is not in the tree): its view b
// puts the page into a bd web view and starts the page-load timeout (be$b$1); r tells that the page has loaded, and
// each impression error a(..) is kept in the list errors, for tests.
package com.chartboost.sdk.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.chartboost.sdk.Model.CBError;

import java.util.ArrayList;
import java.util.List;

public class be {
    public static final long PAGE_LOAD_TIMEOUT_MS = 15000;
    public final List<CBError.CBImpressionError> errors = new ArrayList<>();
    public boolean r;
    private final String html;

    public be(String html) {
        this.html = html;
    }

    public void a(CBError.CBImpressionError error) {
        errors.add(error);
    }

    public class b extends com.chartboost.sdk.e.a {
        final be this$0$ = be.this;
        public final bd webView;

        public b(Context context) {
            super(context);
            webView = new bd(context);
            webView.setWebChromeClient(new bc());
            addView(webView);
        }

        @Override
        public void a() {
            webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
            new Handler(Looper.getMainLooper()).postDelayed(new be$b$1(this, be.this), PAGE_LOAD_TIMEOUT_MS);
        }
    }
}
