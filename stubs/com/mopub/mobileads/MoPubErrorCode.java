// Stand-in for the mediation host's (MoPub) error codes; the constants the custom events use.
package com.mopub.mobileads;

public enum MoPubErrorCode {
    ADAPTER_CONFIGURATION_ERROR, INTERNAL_ERROR, NETWORK_NO_FILL, NO_CONNECTION, SERVER_ERROR, UNSPECIFIED,
    VIDEO_NOT_AVAILABLE
}
