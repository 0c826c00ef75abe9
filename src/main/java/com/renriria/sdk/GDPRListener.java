/*
 * Callback receiving a GDPRApplies value when consent is reported as required.
 */
package com.renriria.sdk;

public interface GDPRListener {

    void onGDPRConsentRequired(GDPRApplies applies);

}
