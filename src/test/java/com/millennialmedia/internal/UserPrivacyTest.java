package com.millennialmedia.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.millennialmedia.standin.MMServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UserPrivacyTest {
    @Test
    public void consentRulesAndTheGeoIpCheckDecideWhetherUserDataMayPass() throws Exception {
        UserPrivacy.locationRequiresConsent = null;
        UserPrivacy.setConsentRequired(false);
        UserPrivacy.clearConsentData();
        assertNull(UserPrivacy.isCoveredByGDPR());
        assertFalse(UserPrivacy.canPassUserData());

        UserPrivacy.setConsentRequired(true);
        assertTrue(UserPrivacy.isCoveredByGDPR());
        assertFalse(UserPrivacy.canPassUserData());
        UserPrivacy.setConsentData("iab", "BOconsent");
        UserPrivacy.setConsentData(" ", "ignored");
        assertEquals(Map.of("iab", "BOconsent"), UserPrivacy.getConsentDataMap());
        assertTrue(UserPrivacy.canPassUserData());
        UserPrivacy.setConsentData("iab", " ");
        assertFalse(UserPrivacy.canPassUserData());
        UserPrivacy.setConsentData("iab", "BOconsent");
        UserPrivacy.clearConsentData();
        assertFalse(UserPrivacy.canPassUserData());
        UserPrivacy.setConsentRequired(false);

        // The geo IP stand-in answers from the caller's address.
        MMServer.pointSdkHere();
        MMServer.coveredAddresses.clear();
        UserPrivacy.geoIpCheck(false);
        assertFalse(UserPrivacy.isCoveredByGDPR());
        assertTrue(UserPrivacy.canPassUserData());
        MMServer.coveredAddresses.add("127.0.0.1");
        try {
            UserPrivacy.geoIpCheck(false);
        } finally {
            MMServer.coveredAddresses.clear();
        }
        assertTrue(UserPrivacy.isCoveredByGDPR());
        assertFalse(UserPrivacy.canPassUserData());
        assertFalse(UserPrivacy.isRequestInProgress());
    }
}
