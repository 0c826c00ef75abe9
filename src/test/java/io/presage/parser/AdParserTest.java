package io.presage.parser;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import io.presage.AdService;
import io.presage.PresageTestSupport;
import io.presage.activities.PresageActivity;
import io.presage.ads.AdLoader;
import io.presage.core.RequestContext;
import io.presage.core.SdkContext;
import io.presage.core.SessionManager;
import io.presage.helper.AdEnvironment;
import io.presage.javascript.AdInterface;
import io.presage.javascript.LayoutInterface;
import io.presage.listeners.RewardedAdCallback;
import io.presage.standin.PresageServer;
import io.presage.views.ManagedViewLayout;
import io.presage.views.ManagedWebView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AdParserTest {
    private Application app;
    private String base;
    private final List<String> heard = new ArrayList<>();
    /** Held as the ad service holds them: their listeners hold them weakly. */
    private final List<AdParser> parsers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        base = PresageTestSupport.setUp(app, "key-6");
        SessionManager.getInstance().setConfig(new JSONObject().put("endpoints", new JSONObject().put("track", base + "/track")));
    }

    private void load(String json) throws Exception {
        RequestContext requestContext = SdkContext.getInstance().getRequestContext();
        AdParser parser = new AdParser(app, requestContext, new AdEnvironment(app), "placement", new RewardedAdCallback() {
            @Override
            public void onAdRewarded() {
                heard.add("rewarded");
            }

            @Override
            public void onAdError() {
                heard.add("error");
            }

            @Override
            public void onAdFound() {
                heard.add("found");
            }

            @Override
            public void onAdClosed() {
                heard.add("closed");
            }

            @Override
            public void onAdDisplayed() {
                heard.add("displayed");
            }
        }, new AdLoader());
        parsers.add(parser);
        parser.load(new JSONObject(json), null, AdService.AdSource.PRIMARY);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next PresageActivity as the system starts it; returns its page's web view. */
    private ActivityController<PresageActivity> nextScreen() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(PresageActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<PresageActivity> screen = Robolectric.buildActivity(PresageActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private static ManagedWebView page(ActivityController<PresageActivity> screen) {
        ManagedViewLayout layout = (ManagedViewLayout) ((android.view.ViewGroup) screen.get()
                .findViewById(android.R.id.content)).getChildAt(0);
        return (ManagedWebView) layout.getManagedView("page");
    }

    @Test
    public void twoAdsShowOneAfterTheOtherWithTheirCallbacks() throws Exception {
        load("{\"ad\":[" + PresageTestSupport.webAd("a1", base + "/assets/a1.html") + ","
                + PresageTestSupport.webAd("a2", base + "/assets/a2.html") + "]}");
        assertEquals("served", new JSONObject(PresageServer.await("/track").body).getJSONObject("content").getString("event"));
        ActivityController<PresageActivity> first = nextScreen();
        assertEquals(base + "/assets/a1.html", shadowOf(page(first)).getLastLoadedUrl());
        assertEquals(List.of(), heard);

        // The page closes its ad through the "layout" object.
        ((LayoutInterface) shadowOf(page(first)).getJavascriptInterface("layout")).close();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(true, first.get().isFinishing());
        assertEquals(List.of("found"), heard);

        ActivityController<PresageActivity> second = nextScreen();
        assertEquals(base + "/assets/a2.html", shadowOf(page(second)).getLastLoadedUrl());
        AdInterface ad = (AdInterface) shadowOf(page(second)).getJavascriptInterface("ad");
        ad.sendEvent("reward");
        shadowOf(Looper.getMainLooper()).idle();
        ad.sendEvent("close");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("found", "displayed", "rewarded", "closed"), heard);
    }

    @Test
    public void aLegacyBatchEndingInAnActionsAdIsFoundDisplayedAndClosed() throws Exception {
        String actions = "[{\"name\":\"actions\",\"value\":[]}]";
        load("{\"ad\":[" + PresageTestSupport.ad("l1", "actions", null, actions, "[]") + ","
                + PresageTestSupport.ad("l2", "actions", null, actions, "[]") + "]}");
        assertEquals(List.of("found", "displayed", "closed"), heard);
    }

    @Test
    public void backOnALegacyLaunchScreenClosesItsAdAndTheNextShows() throws Exception {
        String sdk = "[{\"name\":\"launch_type\",\"value\":\"sdk\"}]";
        load("{\"ad\":[" + PresageTestSupport.ad("l1", "launch", null, sdk, "[]") + ","
                + PresageTestSupport.ad("l2", "launch", null, sdk, "[]") + "]}");
        for (String id : List.of("l1", "l2")) {
            ActivityController<PresageActivity> screen = nextScreen();
            assertEquals(id, screen.get().getIntent().getStringExtra("io.presage.extras.ADVERT_ID"));
            screen.get().onBackPressed();
            screen.pause().stop().destroy();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(List.of("found", "displayed", "closed"), heard);
        PresageTestSupport.waitFor(() -> PresageServer.requests("/track").stream()
                .filter(request -> request.body.contains("\"close\"")).count() == 2);
    }

    @Test
    public void anAdOfAnUnknownFormatOrNoAdGivesAnError() throws Exception {
        load("{\"ad\":[{\"id\":\"x\",\"name\":\"x\",\"format\":\"banner\",\"params\":[],\"actions\":[],\"finish\":[]}]}");
        load("{\"ad\":[]}");
        assertEquals(List.of("error", "error"), heard);
    }

    @Test
    public void aBatchWithAnEarlierAdWhoseFormatHasNoIdGivesAnError() throws Exception {
        String noFormatId = PresageTestSupport.webAd("a1", base + "/assets/a1.html").replace("\"format\":{\"id\":\"f\",", "\"format\":{");
        load("{\"ad\":[" + noFormatId + "," + PresageTestSupport.webAd("a2", base + "/assets/a2.html") + "]}");
        assertEquals(List.of("error"), heard);
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }
}
