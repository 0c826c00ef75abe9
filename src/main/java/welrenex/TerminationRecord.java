/*
 * Immutable, serializable record of a termination event: ad source, time, sequence, ad type,
 * partner index and client version. ImpressionEventConverter reads and writes it as JSON, and
 * ImpressionJobQueue hands it to TimeoutJobFactory.
 */
package welrenex;

import java.io.Serializable;

public class TerminationRecord extends LogJob implements Serializable {
    /**
     * Kept unchanged so stored records still deserialize.
     */
    private static final long serialVersionUID = 4182295053944077565L;
    private final int partnerIndex;
    private final String clientVersion;
    private final int sequence;
    private final AdConfig2 adSource;
    private final long time;
    private final int adType;

    /**
     * partnerIndex and clientVersion come last, after adType.
     */
    public TerminationRecord(AdConfig2 adSource, long time, int sequence, int adType, int partnerIndex, String clientVersion) {
        this.partnerIndex = partnerIndex;
        this.clientVersion = clientVersion;
        this.sequence = sequence;
        this.adSource = adSource;
        this.time = time;
        this.adType = adType;
    }

    public final int getPartnerIndex() {
        return partnerIndex;
    }

    public final String getClientVersion() {
        return clientVersion;
    }

    public final int getAdType() {
        return adType;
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
