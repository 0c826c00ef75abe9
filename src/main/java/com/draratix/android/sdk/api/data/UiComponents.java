package com.draratix.android.sdk.api.data;

/**
 * The looks of the SDK's own screens. The required-information screen takes the same parts as the
 * no-offer screen: a title over a background image.
 */
public class UiComponents {
    public NoOffer noOffer;
    public NoOffer requiredInformation;
}
