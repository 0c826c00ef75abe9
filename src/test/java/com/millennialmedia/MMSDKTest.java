package com.millennialmedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.millennialmedia.internal.UserPrivacy;
import com.millennialmedia.standin.MMServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class MMSDKTest {
    @Test
    public void initializeStartsTheGeoIpCheckWhoseAnswerUserPrivacyGives() throws Exception {
        MMServer.pointSdkHere();
        Field locationRequiresConsent = UserPrivacy.class.getDeclaredField("locationRequiresConsent");
        locationRequiresConsent.setAccessible(true);
        locationRequiresConsent.set(null, null);
        UserPrivacy.setConsentRequired(false);
        MMServer.received.clear();
        MMServer.coveredAddresses.add("127.0.0.1");
        try {
            MMSDK.initialize(RuntimeEnvironment.getApplication());
            for (int i = 0; i < 500 && UserPrivacy.isCoveredByGDPR() == null; i++) {
                Thread.sleep(10);
            }
        } finally {
            MMServer.coveredAddresses.clear();
        }
        assertTrue(MMServer.received.contains("/geoip"));
        assertEquals(Boolean.TRUE, UserPrivacy.isCoveredByGDPR());
    }
}
