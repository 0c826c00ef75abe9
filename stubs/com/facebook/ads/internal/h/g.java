// Stand-in for the ad SDK's event dispatcher factory (com.facebook.ads.internal.h.g): one dispatcher a process.
package com.facebook.ads.internal.h;

import android.content.Context;

public class g {
    private static f dispatcher;

    public static synchronized f a(Context context) {
        if (dispatcher == null) {
            dispatcher = new f();
        }
        return dispatcher;
    }
}
