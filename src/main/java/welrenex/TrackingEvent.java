/*
 * A named event with a fired flag that starts false and is only ever set to true by markFired. The
 * subclasses add an offset and an ordering.
 */
package welrenex;

import java.io.Serializable;

public class TrackingEvent implements Serializable {
    private static final long serialVersionUID = 0;
    public final String name;
    private boolean fired;

    public TrackingEvent(String name) {
        Checks.checkNotNull(name);
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void markFired() {
        fired = true;
    }

    public boolean isFired() {
        return fired;
    }
}
