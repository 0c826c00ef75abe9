// Stand-in for the Chartboost SDK's ad model (one impression; the SDK's core that fills it is not in the tree):
// its format p.b (0: the HTML container stacks its layers under the ad view), the setting n that the video protocol
// reads (2: a touch on the video hides the info bar) and the ad's view.
package com.chartboost.sdk.Model;

import com.chartboost.sdk.e;

public class c {
    public final a p = new a();
    public int n;
    private final e.a view;

    public c(e.a view) {
        this.view = view;
    }

    public e.a k() {
        return view;
    }

    public static class a {
        public int b;
    }
}
