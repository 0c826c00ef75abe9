// Stand-in for InMobi's internal log switch (an ad network's SDK that no registry serves); only the
// member the app calls. The stand-in logs nothing, so the level is not kept.
package com.inmobi.commons.core.utilities;

public final class Logger {
    public enum InternalLogLevel { INTERNAL }

    public static void a(InternalLogLevel level) {
    }
}
