package com.renriria.sdk;

/**
 * Whether GDPR applies to this device, as answered by the GDPR info service.
 */
public enum GDPRApplies {
    UNKNOWN, YES, NO
}
