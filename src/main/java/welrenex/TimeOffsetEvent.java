/*
 * A named tracking event tied to a non-negative millisecond offset, ordered by that offset through
 * raw Comparable.
 */
package welrenex;

import java.io.Serializable;
import java.util.Locale;

public class TimeOffsetEvent extends TrackingEvent implements Serializable, Comparable {
    private final int offsetMs;
    private static final long serialVersionUID = 0;

    public int compareTo(Object o) {
        return compareOffset((TimeOffsetEvent) o);
    }

    public TimeOffsetEvent(String name, int offsetMs) {
        super(name);
        Checks.checkArgument(offsetMs >= 0);
        this.offsetMs = offsetMs;
    }

    public int getOffsetMs() {
        return offsetMs;
    }

    public int compareOffset(TimeOffsetEvent o) {
        final int oOffsetMs = o.getOffsetMs();
        // The sign of the difference gives the order. For example, 3000 against 5000 yields -2000,
        // so the earlier offset sorts first.
        return getOffsetMs() - oOffsetMs;
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "%dms: %s", offsetMs, name);
    }
}
