// Stand-in for the Chartboost SDK's error tracking, which reports to the SDK's server: it logs each exception and
// keeps it as "Class.where: exception" in the list events, for tests.
package com.chartboost.sdk.Tracking;

import com.chartboost.sdk.Libraries.CBLogging;

import java.util.ArrayList;
import java.util.List;

public class a {
    public static final List<String> events = new ArrayList<>();

    public static void a(Class<?> type, String where, Exception ex) {
        CBLogging.d("CBTracking", type.getName() + "." + where, ex);
        events.add(type.getSimpleName() + "." + where + ": " + ex);
    }
}
