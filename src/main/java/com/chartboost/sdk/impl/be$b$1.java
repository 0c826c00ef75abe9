/*
 * A Runnable used as a page-load timeout: unless the r field of the outer be is true, it logs that
 * loading took too long and reports WEB_VIEW_PAGE_LOAD_TIMEOUT through that be's a method.
 */
package com.chartboost.sdk.impl;

import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;

class be$b$1
implements Runnable {
    final be.b outer;
    final be protocol;

    be$b$1(be.b outer, be protocol) {
        this.outer = outer;
        this.protocol = protocol;
    }

    @Override
    public void run() {
        if (this.outer.this$0$.r) return;
        CBLogging.a("CBWebViewProtocol", "Webview seems to be taking more time loading the html content, so closing the view.");
        this.outer.this$0$.a(CBError.CBImpressionError.WEB_VIEW_PAGE_LOAD_TIMEOUT);
    }
}
