/*
 * Immutable, serializable record of one impression log event. It has the same fields as an
 * ad-fetch job plus the id of the event that triggered it. ImpressionRequestBuilder reads every
 * field to build the impression EventBatch.
 */
package welrenex;

import java.io.Serializable;

public class ImpressionJob extends LogJob implements Serializable {
    /**
     * Must stay unchanged so jobs already held in the persistent queue still deserialize.
     */
    private static final long serialVersionUID = 8188010184547701963L;
    private final String adSourceId;
    private final int priority;
    private final String creativeVersion;
    private final int sequence;
    private final AdConfig2 adSource;
    private final long time;
    private final int adTypeId;
    private final int triggeringEventId;

    /**
     * triggeringEventId comes second, before time; the remaining arguments follow AdFetchJob's
     * order.
     */
    public ImpressionJob(AdConfig2 adSource, int triggeringEventId, long time, int sequence, int adTypeId, int priority, String creativeVersion, String adSourceId) {
        this.adSourceId = adSourceId;
        this.priority = priority;
        this.creativeVersion = creativeVersion;
        this.sequence = sequence;
        this.adSource = adSource;
        this.time = time;
        this.adTypeId = adTypeId;
        this.triggeringEventId = triggeringEventId;
    }

    public final String getAdSourceId() {
        return adSourceId;
    }

    public final int getPriority() {
        return priority;
    }

    public final String getCreativeVersion() {
        return creativeVersion;
    }

    public final int getTriggeringEventId() {
        return triggeringEventId;
    }

    public final int getAdTypeId() {
        return adTypeId;
    }

    public final long getTime() {
        return time;
    }

    public final AdConfig2 getAdSource() {
        return adSource;
    }

    public final int getSequence() {
        return sequence;
    }
}
