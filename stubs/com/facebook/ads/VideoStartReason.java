// Stand-in for the ad SDK's video start reason (com.facebook.ads.VideoStartReason).
package com.facebook.ads;

public enum VideoStartReason {
    NOT_STARTED, USER_STARTED, AUTO_STARTED
}
