// Stand-in for the Chartboost SDK's second video protocol (its core and ad view are not in the tree): its controls a
// create the touch and tap views, and each call they make is kept in the list calls, for tests.
package com.chartboost.sdk.impl;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class u {
    public final List<String> calls = new ArrayList<>();

    public class a {
        public final View e_4;
        public final ay tapView;

        public a(Context context) {
            e_4 = new TouchForwardView(this, context, u.this);
            tapView = new TapForwardView(this, context);
        }

        public void a(float x, float y, float width, float height) {
            calls.add("a " + x + "," + y + "," + width + "," + height);
        }

        public void d() {
            calls.add("d");
        }
    }
}
