/*
 * Receives the final consent state from the privacy UI, or the error code when the UI fails.
 */
package com.renriria.sdk;

public interface PrivacyUIListener {

    void onPrivacyUIClosed(GDPRConsentState state);

    void onPrivacyUIFailed(AdZoneError error);
}
