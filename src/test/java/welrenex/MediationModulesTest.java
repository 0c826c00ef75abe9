package welrenex;

import static com.draratix.android.sdk.DraraTixTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.draratix.android.sdk.DraraTixTestSupport;
import com.draratix.android.sdk.activity.DraraTixOfferViewerActivity;
import com.draratix.android.sdk.activity.DraraTixRequiredInformationActivity;
import com.draratix.android.sdk.standin.DraraTixServer;
import com.google.android.gms.ads.MobileAds;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.jirbo.adcolony.AdColonyVideoAd;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.InMobiInterstitial;
import com.tapjoy.TJError;
import com.welrenex.android.AdEventsListener;
import com.tapjoy.TJPlacement;
import com.yume.android.sdk.YuMeSDKInterfaceImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/** Each mediation module, as AdContext.createTask hands it an ad config of its kind and the load chain calls it. */
@RunWith(RobolectricTestRunner.class)
public class MediationModulesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ExecutorService loads = Executors.newCachedThreadPool();
    private final AdContext context = new AdContext(app, loads);
    private Activity activity;

    @Before
    public void showAnActivity() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityTracker.setCurrentActivity(activity);
    }

    @After
    public void leave() {
        ActivityTracker.setCurrentActivity(null);
    }

    /** The module of a kind for an ad config whose name carries the module's settings. */
    private AdProvider module(int kind, String settings) {
        AdConfig2 config = new AdConfig2(kind, 100 + kind, settings, 0, 0, Arrays.asList(1), 0, 100, 100, true, 0, 0);
        return context.createTask(kind, () -> () -> config, loads).getProvider();
    }

    /** Loads on a load thread, as the load chain does, while the main looper runs the SDK's callbacks. */
    private AdInstance load(AdProvider module, AdFormat2 format) throws Exception {
        Future<AdInstance> result = loads.submit(() -> module.loadAd(format, new HashMap<String, String>()));
        waitFor(result::isDone);
        return result.get();
    }

    @Test
    public void googleAdsWithNoModeLoadsAFedInterstitialThroughItsControllerThatShowsInTheActivity() throws Exception {
        MobileAds.feed.clear();
        MobileAds.feed.add("<creative/>");
        PlacementAd ad = (PlacementAd) load(module(1, "ADMOB_APP_ID=ca-app-1"), AdFormat2.VIDEO);
        List<String> heard = new CopyOnWriteArrayList<>();
        ad.getController().setStateListener(new AdController2.AdStateListener() {
            @Override
            public void onReady() {
            }

            @Override
            public void onResult(boolean streamAd) {
            }

            @Override
            public void onDismissed() {
                heard.add("dismissed");
            }
        });
        ad.forwardActivity(activity);
        waitFor(() -> heard.contains("dismissed"));

        assertTrue(load(module(1, "ADMOB_APP_ID=ca-app-1;LOAD_TIMEOUT_MS=300"), AdFormat2.VIDEO) instanceof BlankAdResult);
    }

    @Test
    public void tapjoyLoadsFedContentAndPlaysItInTheActivityAFailedRequestGivesNoAd() throws Exception {
        AdProvider tapjoy = module(5, "TAPJOY_SDK_KEY=key-1;TAPJOY_PLACEMENT_NAME=video");
        TJPlacement.feed.add(5);
        TapjoyLoadedAd ad = (TapjoyLoadedAd) load(tapjoy, AdFormat2.REWARDED_VIDEO);
        assertTrue(ad.getTapjoyAd().isReady());
        ad.attachActivity(activity);
        waitFor(() -> !ad.getTapjoyAd().isReady());

        TJPlacement.feed.add(new TJError(1, "no campaign"));
        assertTrue(load(tapjoy, AdFormat2.INTERSTITIAL) instanceof BlankAdResult);
    }

    @Test
    public void vungleLoadsAFedAdAndPlaysItInTheActivityWithNoneFedNoAd() throws Exception {
        AdProvider vungle = module(4, "VUNGLE_APP_ID=app-1;VUNGLE_PLACEMENT_ID=reward");
        VungleAd.shown.clear();
        VungleAd.feed.add(true);
        LoadedAd2 ad = (LoadedAd2) load(vungle, AdFormat2.VIDEO);
        ad.forwardActivity(activity);
        assertEquals(Arrays.asList("reward@" + activity.getClass().getName()), VungleAd.shown);

        assertTrue(load(vungle, AdFormat2.VIDEO) instanceof BlankAdResult);
    }

    @Test
    public void vungleLoadsWhenASettingOfItsConfigHasAnEmptyValue() throws Exception {
        VungleAd.feed.add(true);
        assertTrue(load(module(4, "VUNGLE_APP_ID=app-1;VUNGLE_USER_ID=;VUNGLE_PLACEMENT_ID=reward"), AdFormat2.VIDEO) instanceof LoadedAd2);
    }

    @Test
    public void hyperMxChecksTheDraraTixInventoryAndShowsTheOfferFromTheActivityNoOffersGiveNoAd() throws Exception {
        String base = DraraTixTestSupport.start();
        AdProvider hyperMx = module(3, "HYPERMX_DISTRIBUTOR_ID=dist-9;HYPERMX_PROPERTY_ID=my%20game");
        DraraTixServer.stock("{\"offers\": [{\"id\": \"o1\", \"type\": \"web\", \"url\": \"" + base + "/offer.html\"}]}");
        HyperMxAd ad = (HyperMxAd) load(hyperMx, AdFormat2.INTERSTITIAL);
        String request = DraraTixServer.received.get(DraraTixServer.received.size() - 1);
        assertTrue(request, request.contains("distributor_id=dist-9&property_id=my%20game"));
        ad.onActivity(activity);
        assertEquals(DraraTixOfferViewerActivity.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());

        DraraTixServer.stock("{}");
        assertTrue(load(hyperMx, AdFormat2.INTERSTITIAL) instanceof BlankAdResult);
    }

    @Test
    public void hyperMxKeepsTheInformationGivenOnTheFirstOffersFormForTheNextLoadOfTheSameUser() throws Exception {
        String base = DraraTixTestSupport.start();
        DraraTixServer.stock("{\"offers\": [{\"id\": \"o1\", \"type\": \"web\", \"url\": \"" + base + "/offer.html\"}],"
                + " \"requiredInformation\": [\"postal_code\"]}");
        ((HyperMxAd) load(module(3, "HYPERMX_DISTRIBUTOR_ID=dist-9;HYPERMX_PROPERTY_ID=p"), AdFormat2.INTERSTITIAL)).onActivity(activity);
        Activity form = Robolectric.buildActivity(DraraTixRequiredInformationActivity.class,
                shadowOf(activity).getNextStartedActivityForResult().intent).setup().get();
        LinearLayout fields = (LinearLayout) DraraTixTestSupport.content(form);
        ((EditText) fields.findViewWithTag("postal_code")).setText("10115");
        fields.getChildAt(fields.getChildCount() - 2).performClick();

        ((HyperMxAd) load(module(3, "HYPERMX_DISTRIBUTOR_ID=dist-9;HYPERMX_PROPERTY_ID=p"), AdFormat2.INTERSTITIAL)).onActivity(activity);
        assertTrue(DraraTixServer.received.get(DraraTixServer.received.size() - 1).contains("postal_code=10115"));
        assertEquals(DraraTixOfferViewerActivity.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void inMobiLoadsAFedInterstitialThatShowsAndClosesTheActivityAndAFedBannerAFailureGivesNoAd() throws Exception {
        AdProvider inMobi = module(6, "INMOBI_ACCOUNT_ID=acc-1;INMOBI_PLACEMENT_ID=1234;INMOBI_SLEEP_TIME=0");
        InMobiInterstitial.feed.add(new InMobiAdRequestStatus(InMobiAdRequestStatus.StatusCode.NO_ERROR));
        BannerAd interstitial = (BannerAd) load(inMobi, AdFormat2.INTERSTITIAL);
        interstitial.forwardActivity(activity);
        waitFor(activity::isFinishing);

        InMobiBanner.feed.add(new InMobiAdRequestStatus(InMobiAdRequestStatus.StatusCode.NO_ERROR));
        assertTrue(((Ad) load(inMobi, AdFormat2.BANNER)).adView().get() instanceof InMobiBanner);
        InMobiBanner.feed.add(new InMobiAdRequestStatus(InMobiAdRequestStatus.StatusCode.SERVER_ERROR));
        assertTrue(load(inMobi, AdFormat2.BANNER) instanceof BlankAdResult);
    }

    @Test
    public void appNextGivesNoAdOnEveryPath() throws Exception {
        AdProvider appNext = module(2, "APPNEXT_APP_ID=an-1;NATIVE_MODE=true");
        assertTrue(load(appNext, AdFormat2.VIDEO) instanceof BlankAdResult);
        assertFalse(load(module(2, "TEST_MODE=true"), AdFormat2.BANNER) instanceof Ad);
    }

    @Test
    public void yuMeLoadsAFedPrerollThroughTheHoldersManagerAndPlaysItInTheScreensContainerThenHasNoAd() throws Exception {
        YuMeAdManager.adServerUrl = "http://127.0.0.1/";
        YuMeSDKInterfaceImpl.prerolls.set(1);
        // The host that shows YuMe pre-rolls sets the manager; the interstitial screen hands it its activity.
        AdManagerHolder.instance = new LazyAdManager(app, "domain-1", "preroll");
        LazyAdManager yuMe = AdManagerHolder.instance;
        yuMe.init();
        yuMe.setActivity(activity);
        waitFor(() -> yuMe.isAdAvailable(false));
        List<String> heard = new CopyOnWriteArrayList<>();
        yuMe.setListener(new LazyAdManager.AdCallback() {
            @Override
            public void onAdPlaying() {
                heard.add("playing");
            }

            @Override
            public void onAdFinished(boolean wasCanceled) {
                heard.add("finished, cancelled " + wasCanceled);
            }

            @Override
            public void onAdClicked() {
                heard.add("clicked");
            }
        });
        yuMe.showAd(new FrameLayout(activity));
        waitFor(() -> heard.size() == 2);
        assertEquals(Arrays.asList("playing", "finished, cancelled false"), heard);
        assertFalse(yuMe.isAdAvailable(false));
        AdManagerHolder.instance = null;
    }

    /** The activity that each module keeps for its loads and shows. */
    private static List<Object> modulesActivities() throws Exception {
        List<Object> activities = new ArrayList<>();
        for (Class<?> module : Arrays.asList(AdMobAdProvider.class, AppNextAdProvider.class, HyperMxAdLoader.class,
                VungleAdLoader.class, TapjoyAdProvider.class, InMobiAdProvider.class)) {
            for (Field field : module.getDeclaredFields()) {
                if (field.getType() == Activity.class) {
                    field.setAccessible(true);
                    activities.add(field.get(null));
                }
            }
        }
        return activities;
    }

    @Test
    public void theActivityThatTheBannerViewOrTheInterstitialScreenGivesReachesEachModule() throws Exception {
        // The banner view's attach and detach.
        Activity banners = Robolectric.buildActivity(Activity.class).setup().get();
        AdProvider2.attachActivity(banners);
        assertEquals(6, modulesActivities().size());
        assertTrue(modulesActivities().stream().allMatch(kept -> kept == banners));
        AdProvider2.attachActivity(null);
        assertTrue(modulesActivities().stream().allMatch(kept -> kept == null));
        // The interstitial screen's resume.
        ActivityTracker.setCurrentActivity(activity);
        assertTrue(modulesActivities().stream().allMatch(kept -> kept == activity));
    }

    /** The video events that the engine's listener hears. */
    private static AdEventsListener videoListener(List<String> heard) {
        return new AdEventsListener() {
            @Override
            public void adLoaded() {
            }

            @Override
            public void adImpression() {
            }

            @Override
            public void adFailedToLoad() {
            }

            @Override
            public void videoStarted() {
                heard.add("started");
            }

            @Override
            public void videoCompleted(boolean skipped) {
                heard.add("completed, skipped " + skipped);
            }

            @Override
            public void adDismissed() {
            }
        };
    }

    @Test
    public void adColonysFedVideoReportsItsStartAndEndToTheEnginesListenerAZoneWithNoFillEndsSkipped() throws Exception {
        List<String> heard = new CopyOnWriteArrayList<>();
        AdColonyVideoAd.feed.add("zone-1");
        AdColonyAdSource fed = new AdColonyAdSource("zone-1");
        new AdColonyVideoListenerBinder(context, fed, videoListener(heard));
        fed.getVideoAd().show();
        waitFor(() -> heard.size() == 2);
        assertEquals(Arrays.asList("started", "completed, skipped false"), heard);

        heard.clear();
        AdColonyAdSource empty = new AdColonyAdSource("zone-2");
        new AdColonyVideoListenerBinder(context, empty, videoListener(heard));
        empty.getVideoAd().show();
        waitFor(() -> heard.size() == 1);
        assertEquals(Arrays.asList("completed, skipped true"), heard);
    }
}
