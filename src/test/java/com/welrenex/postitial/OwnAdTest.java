package com.welrenex.postitial;

import static com.welrenex.postitial.WelreNexTestSupport.config;
import static com.welrenex.postitial.WelreNexTestSupport.reset;
import static com.welrenex.postitial.WelreNexTestSupport.type;
import static com.welrenex.postitial.WelreNexTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welrenex.postitial.WelreNexTestSupport.TestContext;
import com.welrenex.postitial.WelreNexTestSupport.TestSession;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import welrenex.AdEvent;
import welrenex.AdFormat2;
import welrenex.AdSchema;
import welrenex.AdTemplate;
import welrenex.TemplateRenderType;
import welrenex.standin.WelreNexServer;

@RunWith(RobolectricTestRunner.class)
public class OwnAdTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aPlacementOfTheOwnProviderLoadsItsSchemaAndTemplateFromTheServerAndItsViewReachesTheSession() throws Exception {
        String base = reset();
        // Engine type 1 (the generic loader) fills the template's request; render type 5 is the image engine.
        Map<String, String> schemaParams = new HashMap<>();
        schemaParams.put("SLOT", "home");
        HashMap<AdFormat2, AdSchema> schema = new HashMap<>();
        schema.put(AdFormat2.INTERSTITIAL, new TemplateRenderType(1, 5, new AdTemplate(base + "/t/own?slot={SLOT}"), schemaParams));
        WelreNexServer.publishSchema("own-image", schema);
        WelreNexServer.publishFile("/t/own", "application/json", new JSONObject().put("URL_PROPERTY", base + "/a/close")
                .put("CLICK_PROPERTY", base + "/landing").toString());
        WelreNexServer.publish("own", config("1", ownType(91, "own-image")));
        WelreNexServer.publish("unknown", config("1", ownType(92, "no-such-schema")));

        AdEngine engine = AdEngine.getInstance(new TestContext(app));
        TestSession session = new TestSession("own", AdEvent.LAUNCH);
        engine.loadAd(session);
        waitFor(() -> session.heard.contains("start"));
        engine.presentIfLoaded(session);
        waitFor(() -> session.loadedAd != null && session.loadedAd.getRefreshedAd().adView().get() != null);

        View view = (View) session.loadedAd.getRefreshedAd().adView().get();
        assertTrue(view instanceof RelativeLayout);
        assertTrue(((RelativeLayout) view).getChildAt(0) instanceof ImageView);
        assertEquals("home", session.loadedAd.getRefreshedAd().getPropertyStates().getValue("SLOT"));
        assertEquals(base + "/landing", session.loadedAd.getRefreshedAd().getPropertyStates().getValue("CLICK_PROPERTY"));

        TestSession unknown = new TestSession("unknown", AdEvent.LAUNCH);
        engine.loadAd(unknown);
        waitFor(() -> !unknown.heard.isEmpty());
        assertEquals("stop", unknown.heard.get(0));
        assertFalse(engine.isAdLoaded(unknown));
    }

    /** A type of the own provider (a kind with no module) whose parameters name the schema. */
    private static JSONObject ownType(int id, String schema) throws Exception {
        return type(id, 0, 1, 1).put("partnerAdSourceAccountId", "DEFAULT_SCHEMA=" + schema + ";IGNORE_TABLET_CONDITION=true");
    }
}
