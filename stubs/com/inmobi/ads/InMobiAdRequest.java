// Stand-in for InMobi's ad request (an ad network's SDK that no registry serves): a placement and its
// slot size, built as the app builds it.
package com.inmobi.ads;

public final class InMobiAdRequest {
    final long placementId;
    final int width;
    final int height;

    private InMobiAdRequest(Builder builder) {
        placementId = builder.placementId;
        width = builder.width;
        height = builder.height;
    }

    public static final class Builder {
        private final long placementId;
        private int width;
        private int height;

        public Builder(long placementId) {
            this.placementId = placementId;
        }

        public Builder setSlotSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public InMobiAdRequest build() {
            return new InMobiAdRequest(this);
        }
    }
}
