package com.welrenex.postitial;

import static com.welrenex.postitial.WelreNexTestSupport.LOADING_KIND;
import static com.welrenex.postitial.WelreNexTestSupport.config;
import static com.welrenex.postitial.WelreNexTestSupport.newProcess;
import static com.welrenex.postitial.WelreNexTestSupport.reset;
import static com.welrenex.postitial.WelreNexTestSupport.type;
import static com.welrenex.postitial.WelreNexTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.welrenex.postitial.WelreNexTestSupport.TestContext;
import com.welrenex.postitial.WelreNexTestSupport.TestSession;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import welrenex.AdClient;
import welrenex.AdClient2;
import welrenex.AdClientCache;
import welrenex.AdEvent;
import welrenex.BatchingJobQueue;
import welrenex.IpAddressUpdater;
import welrenex.standin.WelreNexServer;

@RunWith(RobolectricTestRunner.class)
public class AdEngineTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** This test's app key: the clients of earlier tests may still be talking to the server. */
    private String key;

    private void publish(String key, JSONObject config) {
        this.key = key;
        WelreNexServer.publish(key, config);
    }

    private long calls(String action) {
        return WelreNexServer.calls.stream().filter(call -> action.equals(call.get("action")) && key.equals(call.get("app"))).count();
    }

    private List<Map<String, String>> events() {
        return WelreNexServer.events.stream().filter(event -> key.equals(event.get("app"))).collect(Collectors.toList());
    }

    /** Waits until the client's queue has no worker: a busy worker takes what is queued, and a config request that
     * comes while one runs is dropped. */
    private void waitIdle(AdClient client, String queue) throws Exception {
        Field field = AdClient2.class.getDeclaredField(queue);
        field.setAccessible(true);
        waitFor(() -> !((BatchingJobQueue<?>) field.get(client)).isBusy());
    }

    private AdClient client(TestContext context, String key) throws Exception {
        return new AdClientCache(context, Executors.newCachedThreadPool()).getAdClient(key, "undefined");
    }

    @Test
    public void clientBootAsksTheServerForItsConfigAndASecondClientOnTheSameStorageStartsInitialized() throws Exception {
        reset();
        publish("boot", config("3", type(11, LOADING_KIND, 1, 1)));
        TestContext context = new TestContext(app);
        TestSession session = new TestSession("boot", AdEvent.LAUNCH);
        AdEngine.getInstance(context).loadAd(session);
        waitFor(() -> session.heard.contains("start"));

        assertTrue(calls("GetConfiguration") > 0);
        AdClient client = client(context, "boot");
        assertTrue(client.getConfig().isInitialized());
        assertEquals("3", client.getConfig().getConfigVersion());
        assertEquals(30, client.getConfig().getInterval());
        assertEquals(Arrays.asList(11), Arrays.asList(client.getConfig().getSortedTypes().get(0).getPartnerAdSourceId()));
        waitFor(() -> "true".equals(client.getStorage().get("postitial-initialized"))
                && "3".equals(client.getStorage().get("postitial-config-version")));

        waitIdle(client, "requestRunner");
        long requests = calls("GetConfiguration");
        newProcess();
        AdClient again = client(new TestContext(app), "boot");
        assertTrue(again.getConfig().isInitialized());
        assertEquals("3", again.getConfig().getConfigVersion());
        assertEquals(11, again.getConfig().getType("11").getPartnerAdSourceId());
        Thread.sleep(300);
        assertEquals(requests, calls("GetConfiguration"));
    }

    @Test
    public void aLoadWaitsForTheConfigTriesEachKindAndTheSessionHearsTheResultOnTheCallbackThread() throws Exception {
        reset();
        // The first group's kind has no module: the own ad provider, without schemas, gives no ad; the next
        // group's module loads one.
        publish("load", config("1", type(21, 0, 1, 1, 2), type(22, LOADING_KIND, 2, 5)));
        TestContext context = new TestContext(app);
        TestSession session = new TestSession("load", AdEvent.LAUNCH);
        session.params.put("AGE", "30");
        AdEngine engine = AdEngine.getInstance(context);
        engine.loadAd(session);
        waitFor(() -> !session.heard.isEmpty());

        assertEquals(Arrays.asList("start"), session.heard);
        Thread callbackThread = AdEngine.callbackThreads.submit(Thread::currentThread).get();
        assertEquals(callbackThread, session.threads.get(0));
        assertTrue(engine.isAdLoaded(session));
        assertEquals(1, context.requests.size());
        assertEquals("30", context.requests.get(0).get("USER_DATA_AGE"));
        assertEquals("android", context.requests.get(0).get("DEVICE_OS"));
        assertEquals(String.valueOf(app.getResources().getDisplayMetrics().density), context.requests.get(0).get("DEVICE_DENSITY"));

        // A pre-cache session hears of its ad from the cache handler.
        TestSession preCache = new TestSession("load", AdEvent.PRE_CACHE);
        engine.loadAd(preCache);
        waitFor(() -> preCache.heard.contains("start"));

        // With no kind that loads, the session hears stop.
        WelreNexServer.publish("empty", config("1", type(31, 0, 1, 1)));
        TestSession empty = new TestSession("empty", AdEvent.LAUNCH);
        engine.loadAd(empty);
        waitFor(() -> !empty.heard.isEmpty());
        assertEquals("stop", empty.heard.get(0));
        assertFalse(engine.isAdLoaded(empty));
    }

    @Test
    public void aTypeWhoseSettingsGiveAKeyAnEmptyValueStillLoads() throws Exception {
        reset();
        publish("emptyValue", config("1", type(24, LOADING_KIND, 1, 1).put("partnerAdSourceAccountId", "IMPRESSIONS_ON_LOAD=false;TAG=")));
        TestSession session = new TestSession("emptyValue", AdEvent.LAUNCH);
        AdEngine.getInstance(new TestContext(app)).loadAd(session);
        waitFor(() -> !session.heard.isEmpty());
        assertEquals(Arrays.asList("start"), session.heard);
    }

    @Test
    public void presentHandsTheLoadedAdToTheSessionAndTheClientRecordsThePresentation() throws Exception {
        reset();
        publish("present", config("1", type(41, LOADING_KIND, 1, 5, 1)));
        TestContext context = new TestContext(app);
        TestSession session = new TestSession("present", AdEvent.LAUNCH);
        AdEngine engine = AdEngine.getInstance(context);
        engine.loadAd(session);
        waitFor(() -> session.heard.contains("start"));

        engine.presentIfLoaded(session);
        waitFor(() -> session.heard.contains("loaded"));
        assertEquals(41, session.loadedAd.getTerminationType().getPartnerAdSourceId());
        assertEquals(5, session.loadedAd.getAdType());
        assertTrue(session.loadedAd.getRefreshedAd().adView().get() instanceof android.view.View);
        assertFalse(engine.isAdLoaded(session));

        // The suitable and impression events wait in the queue until the next flush.
        client(context, "present").logRequested(AdEvent.RESUME);
        waitFor(() -> events().stream().anyMatch(event -> "18".equals(event.get("platform"))));
        assertTrue(events().stream().anyMatch(event -> "28".equals(event.get("platform"))
                && "5,1".equals(event.get("AdTypePriorityList"))));
        // The impression, stored in the queue and read back, still names its ad source.
        assertTrue(events().stream().anyMatch(event -> "18".equals(event.get("platform"))
                && String.valueOf(LOADING_KIND).equals(event.get("AdSourceId"))));
    }

    @Test
    public void eventsAreQueuedOnDiskSentInBatchesAndTheReplyUpdatesTheDeviceId() throws Exception {
        reset();
        publish("events", config("1", type(51, LOADING_KIND, 1, 1)));
        TestContext context = new TestContext(app);
        TestSession session = new TestSession("events", AdEvent.RESUME);
        AdEngine engine = AdEngine.getInstance(context);
        engine.loadAd(session);
        waitFor(() -> session.heard.contains("start") && calls("LogEvents") > 0);

        assertTrue(events().stream().anyMatch(event -> "1".equals(event.get("platform"))));
        // The first log went out before the device had an id; the server's reply gave it one, which the next
        // log carries.
        AdClient client = client(context, "events");
        Thread.sleep(300);
        String device = client.getConfig().getDeviceId();
        assertTrue(device.startsWith("device-"));
        long logs = calls("LogEvents");
        client.logRequested(AdEvent.BACK);
        waitFor(() -> calls("LogEvents") > logs);
        assertEquals(device, WelreNexServer.calls.stream().filter(call -> key.equals(call.get("app"))).reduce((first, second) -> second).get().get("device"));

        // Suitable events wait for a batch of 25 (once the worker that sent that log is done, as it takes what is
        // queued); those still queued are there for the next process.
        waitIdle(client, "eventRunner");
        WelreNexServer.events.clear();
        for (int i = 0; i < 24; i++) {
            client.logSuitable(Arrays.asList(1), AdEvent.BACK);
        }
        Thread.sleep(300);
        assertTrue(events().isEmpty());
        newProcess();
        AdClient again = client(new TestContext(app), "events");
        again.logSuitable(Arrays.asList(1), AdEvent.BACK);
        waitFor(() -> events().size() == 25);
        assertEquals(device, again.getConfig().getDeviceId());
    }

    @Test
    public void resumeStartsTheWorkersAndTheNetworkListenerANetworkChangeReachesTheClientShutdownStopsThem() throws Exception {
        reset();
        publish("life", config("1", type(61, LOADING_KIND, 1, 1)));
        TestContext context = new TestContext(app);
        TestSession session = new TestSession("life", AdEvent.LAUNCH);
        AdEngine.getInstance(context).loadAd(session);
        waitFor(() -> session.heard.contains("start") && calls("LogEvents") > 0);
        waitFor(() -> listensToTheNetwork());

        AdClient client = client(context, "life");
        WelreNexServer.events.clear();
        client.logSuitable(Arrays.asList(1), AdEvent.BACK);
        Thread.sleep(300);
        assertTrue(events().isEmpty());
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> events().size() == 1);

        List<Boolean> done = new CopyOnWriteArrayList<>();
        client.shutdown(stopped -> {
            done.add(stopped);
            return null;
        });
        waitFor(() -> !done.isEmpty());
        assertEquals(Arrays.asList(true), done);
        waitFor(() -> !listensToTheNetwork());
        long sent = calls("LogEvents");
        client.logRequested(AdEvent.BACK);
        Thread.sleep(300);
        assertEquals(sent, calls("LogEvents"));
    }

    private boolean listensToTheNetwork() {
        return shadowOf(app).getRegisteredReceivers().stream()
                .anyMatch(receiver -> receiver.intentFilter.hasAction(ConnectivityManager.CONNECTIVITY_ACTION)
                        && receiver.broadcastReceiver.getClass().getName().startsWith("welrenex."));
    }

    @Test
    public void theDeviceGetsItsPublicAddressFromTheServiceAndAnAdsImpressionUrlIsPingedOnce() throws Exception {
        String base = reset();
        publish("track", config("1", type(71, LOADING_KIND, 1, 1)));
        TestContext context = new TestContext(app);
        TestSession session = new TestSession("track", AdEvent.LAUNCH);
        session.params.put("IMP_URL", base + "/impression?ad=71");
        AdEngine engine = AdEngine.getInstance(context);
        engine.loadAd(session);
        waitFor(() -> session.heard.contains("start"));
        assertEquals("127.0.0.1", context.requests.get(0).get("DEVICE_IP_ADDRESS"));
        assertEquals("127.0.0.1", IpAddressUpdater.getIpAddress());

        engine.presentIfLoaded(session);
        waitFor(() -> session.loadedAd != null);
        session.loadedAd.getRefreshedAd().getLoadedParams().getListener().onItemUpdated(AdEvent.LAUNCH);
        waitFor(() -> WelreNexServer.pings.contains("/impression?ad=71"));
        Thread.sleep(300);
        assertEquals(1, WelreNexServer.pings.size());
    }

    @Test
    public void loadsPastTwentyInTenSecondsAreStoppedAtOnce() throws Exception {
        reset();
        publish("limit", config("1", type(81, 0, 1, 1)));
        AdEngine engine = AdEngine.getInstance(new TestContext(app));
        List<TestSession> sessions = new ArrayList<>();
        for (int i = 0; i < 21; i++) {
            sessions.add(new TestSession("limit", AdEvent.LAUNCH));
            engine.loadAd(sessions.get(i));
        }
        TestSession refused = sessions.get(20);
        assertEquals(Arrays.asList("stop"), refused.heard);
        assertEquals(Thread.currentThread(), refused.threads.get(0));
        waitFor(() -> sessions.stream().allMatch(session -> session.heard.contains("stop")));
    }

    @Test
    public void aConfigReplyWithAnErrorIsRetriedAtOnceThenAgainWhenTheNetworkChanges() throws Exception {
        reset();
        TestContext context = new TestContext(app);
        TestSession session = new TestSession("late", AdEvent.LAUNCH);
        AdEngine.getInstance(context).loadAd(session);
        // Only this app's requests: the clients of earlier tests may still be asking for theirs.
        Predicate<Map<String, String>> late = call -> "GetConfiguration".equals(call.get("action")) && "late".equals(call.get("app"));
        waitFor(() -> WelreNexServer.calls.stream().filter(late).count() >= 2);
        assertEquals("2", WelreNexServer.calls.stream().filter(late).findFirst().get().get("exhaustion"));
        assertEquals("0", WelreNexServer.calls.stream().filter(late).reduce((first, second) -> second).get().get("exhaustion"));
        Thread.sleep(300);
        assertTrue(session.heard.isEmpty());
        assertFalse(client(context, "late").getConfig().isInitialized());

        // The config request stays queued; the next worker, on a network change, gets the published config.
        WelreNexServer.publish("late", config("1", type(91, LOADING_KIND, 1, 1)));
        waitFor(() -> listensToTheNetwork());
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> session.heard.contains("start"));
    }

    @Test
    public void aNewerConfigOnAnEventLogReplyIsFetchedAndWithEventsOffEachRequestFetchesTheConfig() throws Exception {
        reset();
        publish("refresh", config("1", type(101, LOADING_KIND, 1, 1)));
        TestContext context = new TestContext(app);
        TestSession session = new TestSession("refresh", AdEvent.LAUNCH);
        AdEngine.getInstance(context).loadAd(session);
        waitFor(() -> session.heard.contains("start") && calls("LogEvents") > 0);
        AdClient client = client(context, "refresh");
        Thread.sleep(300);
        long requests = calls("GetConfiguration");

        JSONObject newer = config("2", type(101, LOADING_KIND, 1, 1)).put("logEventDisabled", true);
        WelreNexServer.publish("refresh", newer);
        client.logRequested(AdEvent.BACK);
        waitFor(() -> "2".equals(client.getConfig().getConfigVersion()));
        assertEquals(requests + 1, calls("GetConfiguration"));
        assertTrue(client.getConfig().isLogEventDisabled());

        long logs = calls("LogEvents");
        waitIdle(client, "requestRunner");
        client.logRequested(AdEvent.BACK);
        waitFor(() -> calls("GetConfiguration") >= requests + 2);
        assertEquals(logs, calls("LogEvents"));
    }
}
