// Stand-in for InMobi's SDK entry point (an ad network's SDK that no registry serves); only the members
// the app calls. It contacts no server, so the account, log level, location and gender it is given
// change nothing and are not kept.
package com.inmobi.sdk;

import android.content.Context;
import android.location.Location;

public final class InMobiSdk {
    public enum LogLevel { DEBUG }

    public enum Gender { MALE, FEMALE }

    public static void init(Context context, String accountId) {
    }

    public static void setLogLevel(LogLevel level) {
    }

    public static void setLocation(Location location) {
    }

    public static void setGender(Gender gender) {
    }
}
