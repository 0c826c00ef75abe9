package com.draratix.android.sdk;

import com.draratix.android.sdk.api.data.OffersAvailableResponse;

/**
 * Holds the offer server's latest answer, which the offer screens read.
 */
public class DraraTixOfferHolder {
    private volatile OffersAvailableResponse currentOffers;

    public OffersAvailableResponse getCurrentOffers() {
        return currentOffers;
    }

    public void setCurrentOffers( OffersAvailableResponse currentOffers ) {
        this.currentOffers = currentOffers;
    }
}
