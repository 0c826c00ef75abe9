// Stand-in for the Chartboost SDK's impression-view base (the core that shows an ad is not in the tree): the
// large-screen check and the abstract ad view that the HTML container (bb) attaches.
package com.chartboost.sdk;

import android.content.Context;
import android.content.res.Configuration;
import android.widget.FrameLayout;

public class e {
    /** Whether the screen is large or bigger. */
    public static boolean a(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** An ad's view; a() runs once it is attached to its container. */
    public abstract static class a extends FrameLayout {
        public a(Context context) {
            super(context);
        }

        public abstract void a();
    }
}
