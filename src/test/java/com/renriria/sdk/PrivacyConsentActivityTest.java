package com.renriria.sdk;

import static com.renriria.sdk.AdZoneTestSupport.recorder;
import static com.renriria.sdk.AdZoneTestSupport.reset;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PrivacyConsentActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> heard = new ArrayList<>();

    /** Opens the consent screen as the publisher does; checks it shows the stand-in server's page. */
    private PrivacyConsentActivity open(String server) {
        AdZone.getPrivacyManager(app).showPrivacyConsentUI(app, recorder(PrivacyUIListener.class, heard));
        Intent intent = shadowOf(app).getNextStartedActivity();
        PrivacyConsentActivity screen = Robolectric.buildActivity(PrivacyConsentActivity.class, intent).setup().get();
        WebView page = screen.findViewById(R.id.contentWebView);
        assertEquals(server + "/gdpr.html", shadowOf(page).getLastLoadedUrl());
        return screen;
    }

    @Test
    public void acceptRejectAndBackStoreTheConsent() throws Exception {
        String server = reset();
        PrivacyConsentActivity screen = open(server);
        screen.findViewById(R.id.accept).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(GDPRConsentState.ACCEPTED, AdZone.getPrivacyManager(app).getGDPRConsentState());
        open(server).findViewById(R.id.reject).performClick();
        assertEquals(0, app.getSharedPreferences("adZonePreferences", 0).getInt("gdprconsentstate", 9));
        screen = open(server);
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(Arrays.asList("onPrivacyUIClosed ACCEPTED", "onPrivacyUIClosed DENIED", "onPrivacyUIClosed UNKNOWN"), heard);
    }

    @Test
    public void aPageThatFailsToLoadEndsInOnPrivacyUIFailed() throws Exception {
        PrivacyConsentActivity screen = open(reset());
        WebView page = screen.findViewById(R.id.contentWebView);
        shadowOf(page).getWebViewClient().onReceivedError(page, -2, "offline", AdZonePrivacyManager.URL_GDPR_COMPLIANCE);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("onPrivacyUIFailed E_30107"), heard);
    }

    @Test
    public void aScreenDestroyedWhileItsPageLoadsLeavesNoDialog() throws Exception {
        reset();
        AdZone.getPrivacyManager(app).showPrivacyConsentUI(app, recorder(PrivacyUIListener.class, heard));
        ActivityController<PrivacyConsentActivity> screen = Robolectric.buildActivity(PrivacyConsentActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        WebView page = screen.get().findViewById(R.id.contentWebView);
        shadowOf(page).getWebViewClient().onPageStarted(page, AdZonePrivacyManager.URL_GDPR_COMPLIANCE, null);
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
