package com.renriria.sdk;

import static com.renriria.sdk.AdZoneTestSupport.coreView;
import static com.renriria.sdk.AdZoneTestSupport.page;
import static com.renriria.sdk.AdZoneTestSupport.request;
import static com.renriria.sdk.AdZoneTestSupport.reset;
import static com.renriria.sdk.AdZoneTestSupport.start;
import static com.renriria.sdk.AdZoneTestSupport.startSdk;
import static com.renriria.sdk.AdZoneTestSupport.startedCore;
import static com.renriria.sdk.AdZoneTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.res.Resources;
import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AdZoneTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void startRefusalsAndCoreLoadFailuresReachOnFailure() throws Exception {
        String server = reset();
        assertEquals(Arrays.asList(AdZoneError.E_30101), start(null));
        List<List<Object>> offMain = new ArrayList<>();
        Thread thread = new Thread(() -> {
            try {
                offMain.add(start(app));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        thread.start();
        thread.join();
        assertEquals(Arrays.asList(AdZoneError.E_30104), offMain.get(0));
        Resources res = app.getResources();
        Application noResources = new Application() {
            @Override
            public Resources getResources() {
                return new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
                    @Override
                    public boolean getBoolean(int id) {
                        throw new NotFoundException("is_tablet");
                    }
                };
            }
        };
        assertEquals(Arrays.asList(AdZoneError.E_30102), start(noResources));

        // The core page fails: its own URL (E_30105), the manifest (E_30106), or it says so.
        List<Object> heard = startedCore(start(app));
        WebViewClient core = shadowOf(coreView()).getWebViewClient();
        core.onReceivedError(coreView(), request(server + "/boot.html"), null);
        core.onReceivedHttpError(coreView(), request(server + "/manifest.json"),
                new WebResourceResponse("text/plain", "utf-8", 404, "Not Found", null, null));
        page("fm://loadfailure");
        assertEquals(Arrays.asList(AdZoneError.E_30105, AdZoneError.E_30106, AdZoneError.E_30101), heard);
        assertFalse(AdZone.isSDKStarted());
    }

    @Test
    public void gdprStateIsStoredAndApplicabilityComesFromTheServer() throws Exception {
        reset();
        List<Object> heard = new ArrayList<>();
        AdZonePrivacyManager.URL_GDPR_INFO += "?applies=true";
        AdZone.getPrivacyManager(app).isGDPRApplicable(app, heard::add);
        waitFor(() -> !heard.isEmpty());
        AdZone.updateGDPRConsent(app, GDPRConsentState.DENIED, (state, applies) -> heard.addAll(Arrays.asList(state, applies)));
        assertEquals(Arrays.asList(GDPRApplies.YES, GDPRConsentState.DENIED, GDPRApplies.YES), heard);
        assertEquals(0, app.getSharedPreferences("adZonePreferences", 0).getInt("gdprconsentstate", 9));
        assertEquals(GDPRConsentState.DENIED, AdZone.getPrivacyManager(app).getGDPRConsentState());

        // applies=false gives NO; a failed request (an unknown page) gives UNKNOWN.
        for (String query : new String[] {"?applies=false", "-missing"}) {
            reset();
            AdZonePrivacyManager.URL_GDPR_INFO += query;
            int before = heard.size();
            AdZone.getPrivacyManager(app).isGDPRApplicable(app, heard::add);
            waitFor(() -> heard.size() > before);
        }
        assertEquals(Arrays.asList(GDPRApplies.NO, GDPRApplies.UNKNOWN), heard.subList(3, 5));
    }

    @Test
    public void infoAndConfiguration() throws Exception {
        String server = reset();
        assertFalse(AdZone.isSDKStarted());
        startSdk(app);
        assertTrue(AdZone.isSDKStarted());
        assertEquals("2.4.1", AdZone.getVersion());
        assertEquals(AdvertisingIdClient.advertisingId, IDFA.get());

        AdZoneConfigurations config = AdZoneConfigurations.sharedConfigurations();
        Map<String, Object> keys = new HashMap<>();
        keys.put(AdZoneConfigurations.GLOBAL_LOG_LEVEL, ELogLevel.INFO);
        keys.put(AdZoneConfigurations.GLOBAL_BANNER_REFRESH_INTERVAL, "30");
        keys.put(AdZoneConfigurations.CUSTOM_SERVER_URL, server + "/ad_server?region=eu");
        config.initializeConfig(keys);
        assertEquals(ELogLevel.INFO, config.getGlobalLogLevel());
        assertEquals(30, config.getGlobalBannerRefreshInterval());
        JSONObject boot = AdZoneCore.createBootJson(app);
        assertEquals(server + "/ad_server?region=eu", boot.getString("serverUrl"));
        assertEquals(server + "/manifest.json", boot.getString("manifestUrl"));
        assertEquals(IDFA.get(), boot.getString("idfa"));
        assertEquals(server + "/boot.html", AdZoneCore.getBootConfig().getCoreUrl());

        // Refresh interval bounds: 10..600, anything else falls back to 60.
        int[][] intervals = {{9, 60}, {10, 10}, {600, 600}, {601, 60}};
        for (int[] interval : intervals) {
            config.setGlobalBannerRefreshInterval(interval[0]);
            assertEquals(interval[1], config.getGlobalBannerRefreshInterval());
        }
        config.setGlobalLogLevel(ELogLevel.WARNING);
    }
}
