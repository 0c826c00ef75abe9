/*
 * Callback reporting a new GDPR consent state together with whether GDPR applies.
 */
package com.renriria.sdk;

public interface GDPRConsentChangeListener {

    void onGDPRConsentChanged(GDPRConsentState gdprConsentState, GDPRApplies gdprApplies);
}
