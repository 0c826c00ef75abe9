package io.presage;

/** The SDK's ad service: where an ad request came from. */
public class AdService {
    public enum AdSource {
        /** The host asked for the ad: its "served" event is sent. */
        PRIMARY,
        /** The SDK showed the ad again on its own. */
        SECONDARY
    }
}
