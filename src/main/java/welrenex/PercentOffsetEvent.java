/*
 * A named tracking event tied to a non-negative percentage offset. It implements raw Comparable so
 * that collections of such events can be sorted by that percentage.
 */
package welrenex;

import java.io.Serializable;
import java.util.Locale;

public class PercentOffsetEvent extends TrackingEvent implements Serializable, Comparable {
    private final float offsetPercent;
    private static final long serialVersionUID = 0;

    public int compareTo(Object o) {
        // The cast means that comparing against any other type throws ClassCastException.
        return compareOffsetPercent((PercentOffsetEvent) o);
    }

    public PercentOffsetEvent(String name, float offsetPercent) {
        super(name);
        Checks.checkArgument(offsetPercent >= 0);
        this.offsetPercent = offsetPercent;
    }

    public float getOffsetPercent() {
        return offsetPercent;
    }

    public int compareOffsetPercent(PercentOffsetEvent o) {
        final float oOffsetPercent = o.getOffsetPercent();
        // Both floats are widened to double before comparing, so the order is kept. For example,
        // 25.0 against 50.0 gives a negative result.
        return Double.compare(getOffsetPercent(), oOffsetPercent);
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "%2f: %s", offsetPercent, name);
    }
}
