/*
 * Immutable, serializable record of one ad-fetch log event, holding the ad source config, event
 * time, sequence number, ad type id, priority, creative version and ad source id, all fixed at
 * construction. ImpressionJobQueue sends objects of exactly this class to RetrievedJobFactory.
 */
package welrenex;

import java.io.Serializable;

public class AdFetchJob extends LogJob implements Serializable {
    /**
     * Kept fixed so jobs already stored in the persistent queue still deserialize; a changed value
     * makes reading them fail with InvalidClassException.
     */
    private static final long serialVersionUID = 3586287403391411082L;
    private final String adSourceId;
    private final int priority;
    private final String creativeVersion;
    private final int sequence;
    private final AdConfig2 adSource;
    private final long time;
    private final int adTypeId;

    /**
     * The argument order differs from the field order: time comes second and adSourceId last.
     */
    public AdFetchJob(AdConfig2 adSource, long time, int sequence, int adTypeId, int priority, String creativeVersion, String adSourceId) {
        this.adSourceId = adSourceId;
        this.priority = priority;
        this.creativeVersion = creativeVersion;
        this.sequence = sequence;
        this.adSource = adSource;
        this.time = time;
        this.adTypeId = adTypeId;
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
