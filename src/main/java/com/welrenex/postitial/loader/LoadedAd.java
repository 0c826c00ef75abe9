/*
 * Carries a loaded result, fixed at construction: the ad, its configuration and an integer ad
 * type.
 */
package com.welrenex.postitial.loader;

import welrenex.Ad;
import welrenex.AdConfig2;
import welrenex.AdResult;

public class LoadedAd extends AdResult {

    private final int adType;
    private final Ad refreshedAd;
	private final AdConfig2 terminationType;

    public LoadedAd(Ad rfd, AdConfig2 terminationType, int adType) {
        this.adType = adType;
        this.refreshedAd = rfd;
        this.terminationType = terminationType;

    }

    public int getAdType() {
        return adType;
    }

    public Ad getRefreshedAd() {
        return refreshedAd;
    }

    /**
     * presentIfLoaded reads target IDs from this configuration and logs them as suitable.
     */
    public AdConfig2 getTerminationType() {
        return terminationType;
    }
}
