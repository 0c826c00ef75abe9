/*
 * Immutable, serializable record of an ad request event: time, sequence number and triggering
 * event id. RequestedRequestBuilder turns it into a single-pair EventBatch.
 */
package welrenex;

import java.io.Serializable;

public class RequestedJob extends LogJob implements Serializable {
    /**
     * An unchanged value keeps persisted instances readable.
     */
    private static final long serialVersionUID = 5431486822367755843L;
    private final int triggeringEventId;
    private final int sequence;
    private final long time;

    public RequestedJob(long time, int sequence, int triggeringEventId) {
        this.triggeringEventId = triggeringEventId;
        this.sequence = sequence;
        this.time = time;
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
}
