package com.renriria.sdk;

/**
 * The user's GDPR consent. The int value is what is stored and sent to the core page
 * (1 = consent given, as AdZoneHelper.configurePrivacy sends when GDPR does not apply).
 */
public enum GDPRConsentState {
    UNKNOWN(-1), ACCEPTED(1), DENIED(0);

    private final int intValue;

    GDPRConsentState(int intValue) {
        this.intValue = intValue;
    }

    public int getIntValue() {
        return intValue;
    }

    /** Unknown values give UNKNOWN. */
    public static GDPRConsentState fromInt(int value) {
        for (GDPRConsentState state : values()) {
            if (state.intValue == value) {
                return state;
            }
        }
        return UNKNOWN;
    }

    /** Printable name of the state. */
    public String getConsentState() {
        return name();
    }
}
