package welrenex;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Suitable event: the ad types, in priority order, that a presented ad's config allowed.
 */
public class SuitableJob extends LogJob implements Serializable {

    private static final long serialVersionUID = 4177313409712003215L;
    private final int triggeringEventId;
    private final long time;
    private final int sequence;
    private final List<Integer> adTypes;

    public SuitableJob(int triggeringEventId, long time, int sequence, List<Integer> adTypes) {
        this.triggeringEventId = triggeringEventId;
        this.time = time;
        this.sequence = sequence;
        this.adTypes = new ArrayList<Integer>(adTypes);
    }

    public final int getTriggeringEventId() {
        return triggeringEventId;
    }

    public final long getTime() {
        return time;
    }

    public final int getSequence() {
        return sequence;
    }

    public final List<Integer> getAdTypes() {
        return new ArrayList<Integer>(adTypes);
    }
}
