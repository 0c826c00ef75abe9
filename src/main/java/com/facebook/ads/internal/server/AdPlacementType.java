package com.facebook.ads.internal.server;

/**
 * The kinds of ad placement.
 */
public enum AdPlacementType {
    BANNER, INTERSTITIAL, NATIVE, INSTREAM, REWARDED_VIDEO
}
