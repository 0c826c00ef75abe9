// Stand-in for the mediation host's (MoPub) logger: writes to android.util.Log under the tag "MoPub".
package com.mopub.common.logging;

import android.util.Log;

public class MoPubLog {
    public static void d(String message) {
        Log.d("MoPub", message);
    }
}
