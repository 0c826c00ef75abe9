package io.presage.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import io.presage.PresageTestSupport;
import io.presage.cache.CampaignCache;
import io.presage.core.SessionManager;
import io.presage.standin.PresageServer;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdCacheTest {
    private Application app;
    private String base;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        base = PresageTestSupport.setUp(app, "key-3");
        SessionManager.getInstance().setConfig(new JSONObject().put("endpoints", new JSONObject().put("track", base + "/track")));
    }

    /** Runs preloadAds off the main thread (it blocks) and returns "loaded" or "failed". */
    private String preload(AdCache cache) throws InterruptedException {
        BlockingQueue<String> result = new ArrayBlockingQueue<>(1);
        new Thread(() -> cache.preloadAds(app, "unit", new AdCache.PreloadCallback() {
            @Override
            public void onLoaded() {
                result.add("loaded");
            }

            @Override
            public void onFailed() {
                result.add("failed");
            }
        })).start();
        return result.poll(10, TimeUnit.SECONDS);
    }

    private AdCache cache(String asset) {
        return new AdCache("{\"cache\":[{\"advert_id\":\"a1\",\"campaign_id\":\"c1\",\"assets\":[{\"url\":\""
                + base + asset + "\"}]}]}");
    }

    @Test
    public void preloadDownloadsTheAssetsThenUnlocksTheCampaign() throws Exception {
        AdCache cache = cache("/assets/c1/img/logo.png");
        assertEquals(Arrays.asList("c1"), cache.getCampaignIds());
        assertEquals("loaded", preload(cache));

        File cached = new File(app.getFilesDir(), "presage/cached/unit/c1/a1/assets/c1/img/logo.png");
        assertEquals("/assets/c1/img/logo.png", new String(Files.readAllBytes(cached.toPath())));
        assertTrue(PresageServer.await("/track").body.contains("\"event\":\"loaded\""));

        CampaignCache campaigns = new CampaignCache(app, "unit");
        assertEquals(Arrays.asList("c1"), campaigns.listCampaigns());
        assertTrue(campaigns.verifyCampaign("c1", new String[] {"/assets/c1/img"}));
        campaigns.deleteCampaign("c1");
        assertFalse(campaigns.exists("c1"));
    }

    @Test
    public void failedDownloadLeavesNoUsableCampaign() throws Exception {
        assertEquals("failed", preload(cache("/assets/missing/logo.png")));
        CampaignCache campaigns = new CampaignCache(app, "unit");
        assertFalse(campaigns.exists("c1"));
        assertFalse(new File(app.getFilesDir(), "presage/cached/unit/c1_locked").exists());
        assertTrue(PresageServer.requests("/track").isEmpty());
    }

    @Test
    public void anAssetCutOffMidwayFailsThePreload() throws Exception {
        assertEquals("failed", preload(cache("/assets/c1/cut/logo.png")));
        assertFalse(new CampaignCache(app, "unit").exists("c1"));
    }

    @Test
    public void aBodyThatFailsToParseFailsThePreloadAndHasNoCampaigns() throws Exception {
        AdCache cache = new AdCache("not a cache");
        assertEquals("failed", preload(cache));
        assertTrue(cache.getCampaignIds().isEmpty());
    }
}
