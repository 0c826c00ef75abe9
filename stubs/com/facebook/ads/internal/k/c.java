// Stand-in for the ad SDK's log uploader (com.facebook.ads.internal.k.c): the SDK sends its timing records
// to its servers. The stand-in keeps them in the static list logged, for tests.
package com.facebook.ads.internal.k;

import java.util.ArrayList;
import java.util.List;

public class c {
    public static final List<b> logged = new ArrayList<>();

    public static void a(b record) {
        logged.add(record);
    }
}
