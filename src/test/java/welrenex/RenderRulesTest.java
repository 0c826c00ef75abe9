package welrenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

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
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import welrenex.standin.WelreNexServer;

@RunWith(RobolectricTestRunner.class)
public class RenderRulesTest {
    private final ExecutorService executor = Executors.newCachedThreadPool();

    /** The app's context, recording which render engine each load asks for instead of building it. */
    private final class EngineRecorder extends AdContext {
        final List<String> asked = new ArrayList<>();

        EngineRecorder() {
            super(RuntimeEnvironment.getApplication(), executor);
        }

        private AdContent engine(String name) {
            asked.add(name);
            return new AdContent() {
                @Override
                public void onAdShown() {
                }

                @Override
                public void onEvent(AdPresenter presenter) {
                }
            };
        }

        @Override
        public AdContent createInterstitialEngine(AdContext2 context, Map<String, String> params, AdViewListener listener) {
            return engine("url video");
        }

        @Override
        public AdContent createRewardedEngine(AdContext2 context, Map<String, String> params, AdViewListener listener) {
            return engine("image");
        }

        @Override
        public AdContent createVideoEngine(AdContext2 context, Map<String, String> params, AdViewListener listener) {
            return engine("vast");
        }

        @Override
        public AdContent createNativeEngine(AdContext2 context, Map<String, String> params, AdViewListener listener) {
            return engine("mraid");
        }

        @Override
        public AdContent createBannerEngine(AdContext2 context, Map<String, String> params, AdViewListener listener) {
            return engine("url web view");
        }

        @Override
        public AdContent createSplashEngine(AdContext2 context, Map<String, String> params, AdViewListener listener) {
            return engine("custom video");
        }
    }

    private static Map<String, String> props(String... keysAndValues) {
        Map<String, String> props = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            props.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return props;
    }

    @Test
    public void theRenderTypePicksTheEngineAndTheSelectingTypeTakesTheFirstEngineTypeThatIsSet() throws Exception {
        EngineRecorder context = new EngineRecorder();
        for (int type : new int[] {1, 2, 3, 5, 6}) {
            new RenderEngineFactory(context, type).createRenderer(props(), null);
        }
        assertEquals(Arrays.asList("url web view", "url video", "vast", "image", "url video"), context.asked);
        try {
            new RenderEngineFactory(context, 7).createRenderer(props(), null);
            fail();
        } catch (RuntimeException e) {
            assertTrue(e.getMessage().startsWith("render type not useable"));
        }

        context.asked.clear();
        RenderEngineFactory selecting = new RenderEngineFactory(context, 4);
        selecting.createRenderer(props("SELECT_ENGINE_TYPE_VAST", "v", "SELECT_ENGINE_TYPE_MRAID", "m"), null);
        selecting.createRenderer(props("SELECT_ENGINE_TYPE_URL_WEBVIEW", "", "SELECT_ENGINE_TYPE_IMAGE", "i"), null);
        selecting.createRenderer(props("SELECT_ENGINE_TYPE_CUSTOM_VIDEO", "c", "SELECT_ENGINE_TYPE_URL_VIDEO", "u"), null);
        selecting.createRenderer(props("SELECT_ENGINE_TYPE_CUSTOM_VIDEO", "c"), null);
        assertEquals(Arrays.asList("mraid", "image", "url video", "custom video"), context.asked);
        try {
            selecting.createRenderer(props("SELECT_ENGINE_TYPE_VAST", ""), null);
            fail();
        } catch (AdException e) {
            assertEquals("Could not render ad unit", e.getMessage());
        }

        // A rewarded video's completion header becomes the URL pinged when the video is done.
        Map<String, String> rewarded = props("RESPONSE_HEADER_x-rewarded-video-completion-url", "http://127.0.0.1/done?u=1",
                "RESPONSE_HEADER_x-rewarded-video-currency-name", "gold coins", "RESPONSE_HEADER_x-rewarded-video-currency-amount", "10");
        new RenderEngineFactory(context, 5).createRenderer(rewarded, null);
        assertEquals("http://127.0.0.1/done?u=1&customer_id=&rcn=gold+coins&rca=10&nv=4.8.0&v=1", rewarded.get("REWARDED_VIDEO_COMPLETION_URL"));
    }

    @Test
    public void aRedirectsReplyGivesTheIdentifiedPropertiesBetweenItsDelimiters() throws Exception {
        String base = WelreNexServer.pointSdkHere();
        WelreNexServer.publishFile("/r/offer", "text/plain", "Great game<-!price->1.99<-!rating->4.5");
        WelreNexServer.publishFile("/r/piped", "text/plain", "Other game|0.99");
        UrlAdSpec spec = () -> new AdTemplate(base + "/t/redirect");
        EngineRecorder context = new EngineRecorder();
        RenderEngineFactory engines = new RenderEngineFactory(context, 1);

        WelreNexServer.publishFile("/t/redirect", "application/json", new JSONObject().put("REDIRECT", base + "/r/offer")
                .put("REDIRECT_IDENTIFIERS", "TITLE, PRICE").toString());
        Map<String, String> offer = new RedirectAdLoader(context, props(), engines, spec, executor).loadAd(spec, null).getProperties();
        assertEquals("Great game", offer.get("TITLE"));
        assertEquals("1.99", offer.get("PRICE"));
        assertFalse(offer.containsKey("RATING"));

        WelreNexServer.publishFile("/t/redirect", "application/json", new JSONObject().put("REDIRECT", base + "/r/piped")
                .put("REDIRECT_IDENTIFIERS", "TITLE,PRICE,RATING").put("CONDITIONAL_DELIMITER", "\\|").toString());
        Map<String, String> piped = new RedirectAdLoader(context, props(), engines, spec, executor).loadAd(spec, null).getProperties();
        assertEquals("Other game", piped.get("TITLE"));
        assertEquals("0.99", piped.get("PRICE"));
        assertFalse(piped.containsKey("RATING"));

        // Without identifiers the reply is kept whole; with SKIP_REDIRECT it is not even fetched.
        WelreNexServer.publishFile("/t/redirect", "application/json", new JSONObject().put("REDIRECT", base + "/r/offer").toString());
        Map<String, String> whole = new RedirectAdLoader(context, props(), engines, spec, executor).loadAd(spec, null).getProperties();
        assertEquals("Great game<-!price->1.99<-!rating->4.5", whole.get("REDIRECT_RESPONSE"));
        assertFalse(whole.containsKey("TITLE"));
        WelreNexServer.publishFile("/t/redirect", "application/json", new JSONObject().put("REDIRECT", base + "/r/offer")
                .put("REDIRECT_IDENTIFIERS", "TITLE").put("SKIP_REDIRECT", "true").toString());
        Map<String, String> skipped = new RedirectAdLoader(context, props(), engines, spec, executor).loadAd(spec, null).getProperties();
        assertFalse(skipped.containsKey("REDIRECT_RESPONSE"));
        assertFalse(skipped.containsKey("TITLE"));
        assertEquals(4, context.asked.size());
    }

    @Test
    public void theVastParserFollowsWrappersUpToItsLimitAndKeepsWhatItReadBeforeBadXml() throws Exception {
        String base = WelreNexServer.pointSdkHere();
        String inline = "<VAST><Ad><InLine><Impression>" + base + "/v/imp-inline</Impression><Creatives><Creative><Linear>"
                + "<TrackingEvents><Tracking event=\"complete\">" + base + "/v/complete</Tracking></TrackingEvents>"
                + "<VideoClicks><ClickThrough>" + base + "/landing</ClickThrough></VideoClicks><MediaFiles>"
                + "<MediaFile type=\"video/mp4\" width=\"320\" height=\"480\">" + base + "/m/small.mp4</MediaFile>"
                + "<MediaFile type=\"video/webm\" width=\"320\" height=\"480\">" + base + "/m/other.webm</MediaFile>"
                + "</MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>";
        WelreNexServer.publishFile("/v/inline", "text/xml", inline);
        WelreNexServer.publishFile("/v/wrapper", "text/xml", wrapper(base, "inline", "wrapped"));
        String outer = wrapper(base, "wrapper", "outer");

        AdConfig all = new VastAdParser(RuntimeEnvironment.getApplication(), props()).parse(outer);
        assertEquals(base + "/m/small.mp4", all.getVideoUrl());
        assertEquals(base + "/landing", all.getClickThroughUrl());
        assertEquals(Arrays.asList(base + "/v/imp-outer", base + "/v/imp-wrapped", base + "/v/imp-inline"), all.getStartUrls());
        assertEquals(Arrays.asList(base + "/v/start-outer", base + "/v/start-wrapped", base + "/v/complete"), names(all));

        // One redirect followed: the inner wrapper is read, the ad it wraps is not.
        AdConfig limited = new VastAdParser(RuntimeEnvironment.getApplication(), props("MAX_TIMES_TO_FOLLOW_VAST_REDIRECT", "1")).parse(outer);
        assertNull(limited.getVideoUrl());
        assertEquals(Arrays.asList(base + "/v/imp-outer", base + "/v/imp-wrapped"), limited.getStartUrls());

        // A document that is no XML ends the chain; what came before it stays.
        WelreNexServer.publishFile("/v/broken", "text/xml", "<VAST><Ad><InLine>");
        AdConfig broken = new VastAdParser(RuntimeEnvironment.getApplication(), props("MAX_TIMES_TO_FOLLOW_VAST_REDIRECT", "10"))
                .parse(wrapper(base, "broken", "outer"));
        assertNull(broken.getVideoUrl());
        assertEquals(Arrays.asList(base + "/v/imp-outer"), broken.getStartUrls());
        assertNull(new VastAdParser(RuntimeEnvironment.getApplication(), props()).parse("not xml").getVideoUrl());
    }

    private static String wrapper(String base, String next, String name) {
        return "<VAST><Ad><Wrapper><VASTAdTagURI>" + base + "/v/" + next + "</VASTAdTagURI><Impression>" + base + "/v/imp-" + name
                + "</Impression><Creatives><Creative><Linear><TrackingEvents><Tracking event=\"start\">" + base + "/v/start-" + name
                + "</Tracking></TrackingEvents></Linear></Creative></Creatives></Wrapper></Ad></VAST>";
    }

    private static List<String> names(AdConfig config) {
        List<String> names = new ArrayList<>();
        for (PercentOffsetEvent tracker : config.getTrackers()) {
            names.add(tracker.getName());
        }
        return names;
    }
}
