package com.draratix.android.sdk.api.data;

import com.draratix.android.sdk.utility.DraraTixLog;

import java.util.List;

/**
 * The offer server's answer to an offers request: the offers, the screens' looks, and the user
 * information that the offers need before they can be shown.
 */
public class OffersAvailableResponse {
    public List<Offer> offers;
    public UiComponents uiComponents;
    /** True while a field of requiredInformation has not been given yet. */
    public boolean hasRequiredInformation;
    /** The names of the fields the user is asked for, such as "postal_code". */
    public List<String> requiredInformation;

    public void logRequiredInformation() {
        DraraTixLog.d( "Required information: " + requiredInformation );
    }
}
