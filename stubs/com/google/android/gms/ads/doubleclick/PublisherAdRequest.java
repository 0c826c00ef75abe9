// Stand-in for the Google mobile ads SDK's PublisherAdRequest (an ad manager request); the stand-in's loads
// answer from MobileAds.feed alone.
package com.google.android.gms.ads.doubleclick;

public final class PublisherAdRequest {
    private PublisherAdRequest() {
    }

    public static final class Builder {
        public PublisherAdRequest build() {
            return new PublisherAdRequest();
        }
    }
}
