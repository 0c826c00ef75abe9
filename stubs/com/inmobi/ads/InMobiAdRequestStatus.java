// Stand-in for InMobi's request status (an ad network's SDK that no registry serves). Tests feed these
// into InMobiBanner.feed / InMobiInterstitial.feed: NO_ERROR is an ad, any other code a failure.
package com.inmobi.ads;

import java.util.Queue;

public final class InMobiAdRequestStatus {
    public enum StatusCode { NO_ERROR, NO_FILL, SERVER_ERROR }

    private final StatusCode code;

    public InMobiAdRequestStatus(StatusCode code) {
        this.code = code;
    }

    /** The next fed status, or no fill when the test fed none. */
    static InMobiAdRequestStatus next(Queue<InMobiAdRequestStatus> feed) {
        InMobiAdRequestStatus status = feed.poll();
        return status != null ? status : new InMobiAdRequestStatus(StatusCode.NO_FILL);
    }

    public StatusCode getStatusCode() {
        return code;
    }

    public String getMessage() {
        return code == StatusCode.NO_ERROR ? "Ad request successful" : "Ad request failed: " + code;
    }
}
