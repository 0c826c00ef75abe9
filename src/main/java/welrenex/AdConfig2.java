package welrenex;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AdConfig2 implements Serializable {
    private static final long serialVersionUID = -4358485432175755322L;
    // The fields keep the names they are Java-serialized under: width holds the source type id
    // and height the partner ad source id.
    private final int width;
    private final int height;
    private final List<Integer> targetIds;
    private final String name;
    private final int duration;
    private final int frequency;
    private final int category;
    /**
     * The default of 100 is always replaced, because the only constructor assigns retryLimit and
     * maxRequests.
     */
    private int retryLimit = 100;
    private final int delay;
    private int maxRequests = 100;
    private final int offset;
    private final boolean enabled;

    public AdConfig2(int sourceTypeId,
                     int partnerAdSourceId,
                     String name,
                     int duration,
                     int frequency,
                     List<Integer> targetIds,
                     int category,
                     int retryLimit,
                     int maxRequests,
                     boolean enable,
                     int delay,
                     int offset) {
        this.delay = delay;
        this.offset = offset;
        this.enabled = enable;
        this.retryLimit = retryLimit;
        this.maxRequests = maxRequests;
        // The list is copied, so later changes by the caller have no effect. A null list throws
        // NullPointerException.
        this.targetIds = new ArrayList<Integer>(targetIds);
        this.frequency = frequency;
        this.width = sourceTypeId;
        this.name = name;
        this.height = partnerAdSourceId;
        this.duration = duration;
        this.category = category;
    }

    public int getCategory() {
        return category;
    }

    public int getSourceTypeId() {
        return width;
    }

    public int getPartnerAdSourceId() {
        return height;
    }

    /**
     * Returns a copy, so the stored target ids cannot be changed from outside.
     */
    public List<Integer> getTargetIds() {
        return new ArrayList<Integer>(targetIds);
    }

    public String getName() {
        return name;
    }

    public int getDuration() {
        return duration;
    }

    public int getFrequency() {
        return frequency;
    }

    @Override
    public boolean equals(Object o) {
        // Equality looks only at the partner ad source id. Two configs with the same id are equal
        // whatever their other fields.
        if (o instanceof AdConfig2) {
            AdConfig2 next = (AdConfig2) o;

            return next.getPartnerAdSourceId() == getPartnerAdSourceId();
        }

        return false;
    }

    public int getRetryLimit() {
        return retryLimit;
    }

    public int getDelay() {
        return delay;
    }

    @Override
    public int hashCode() {
        // The hash depends only on the partner ad source id, which keeps it consistent with equals.
        return String.valueOf(getPartnerAdSourceId()).hashCode();
    }

    public int getMaxRequests() {
        return maxRequests;
    }

    public int getOffset() {
        return offset;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
