package com.welrenex.postitial;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.welrenex.postitial.loader.LoadedAd;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import welrenex.AdClientCache;
import welrenex.AdContext;
import welrenex.AdEvent;
import welrenex.AdLoader4;
import welrenex.AdResult;
import welrenex.AdSession;
import welrenex.AdStateListener;
import welrenex.AdUnit;
import welrenex.NetworkAvailabilityCheck;
import welrenex.ProviderSource;
import welrenex.ResultSupplier2;
import welrenex.TrackingUrls;
import welrenex.TrackingUtil;
import welrenex.standin.WelreNexServer;

/** What the welrenex tests share: the stand-in server, a fresh engine, sessions and a module that loads ads. */
public final class WelreNexTestSupport {
    /** The kind of ad config that TestContext's module serves; other kinds go to the own ad provider. */
    public static final int LOADING_KIND = 7;

    private WelreNexTestSupport() {
    }

    /** Points the SDK at the stand-in and forgets the engine and clients of earlier tests, as a new process would. */
    public static String reset() throws Exception {
        String base = WelreNexServer.pointSdkHere();
        // A device has an Android id; Robolectric's has none until it is set.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // A device on Wi-Fi: Robolectric's default mobile network has no subtype name, which the app's other
        // connectivity receivers read.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                        NetworkInfo.State.CONNECTED));
        WelreNexServer.calls.clear();
        WelreNexServer.events.clear();
        WelreNexServer.pings.clear();
        newProcess();
        ((List<?>) field(AdEngine.class, "requestTimes").get(null)).clear();
        return base;
    }

    /** Drops the engine and the cached clients, keeping the app's files. */
    static void newProcess() throws Exception {
        field(AdEngine.class, "instance").set(null, null);
        ((Map<?, ?>) field(AdClientCache.class, "clientCache").get(null)).clear();
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** An ad type of the config: its id, kind, group (types of a later group load when a whole group failed). */
    public static JSONObject type(int id, int kind, int group, int... targets) throws JSONException {
        JSONArray targetIds = new JSONArray();
        for (int target : targets) {
            targetIds.put(target);
        }
        return new JSONObject().put("partnerAdSourceAccountId", "IMPRESSIONS_ON_LOAD=false").put("adTypePriority", targetIds)
                .put("firstPercentage", 100).put("subsequentPercentage", 100).put("partnerAdSourceId", id)
                .put("priority", id).put("refreshInterval", 30).put("sourceTypeID", kind).put("kitkatRMEnable", false)
                .put("triggerID", 1).put("groupID", group).put("groupWeight", 1);
    }

    public static JSONObject config(String version, JSONObject... types) throws JSONException {
        JSONArray all = new JSONArray();
        for (JSONObject type : types) {
            all.put(type);
        }
        return new JSONObject().put("configVersion", version).put("adsEnabled", true).put("adsDay", 10).put("interval", 30)
                .put("logEventDisabled", false).put("assets", "http://127.0.0.1/a/").put("homescreens", "")
                .put("richMedia", false).put("types", all);
    }

    /** Polls the condition, running the main looper meanwhile, for up to ten seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.call());
    }

    /**
     * The app's context, whose module of LOADING_KIND loads an ad with the request's parameters: the user
     * data (the session's params) become the ad's properties, such as IMP_URL or CLICK_TO_EXPAND.
     */
    public static class TestContext extends AdContext {
        public final List<Map<String, String>> requests = new CopyOnWriteArrayList<>();
        /** The ads loaded, and what their listeners heard ("shown", "closed"). */
        public final List<AdUnit> ads = new CopyOnWriteArrayList<>();
        public final List<String> adEvents = new CopyOnWriteArrayList<>();
        private final Context app;

        public TestContext(Context app) {
            super(app, Executors.newCachedThreadPool());
            this.app = app;
        }

        @Override
        public ProviderSource createTask(int kind, ResultSupplier2 config, ExecutorService executor) {
            if (kind != LOADING_KIND) {
                return super.createTask(kind, config, executor);
            }
            return () -> (format, params) -> {
                requests.add(params);
                Map<String, String> adParams = new HashMap<>();
                params.forEach((key, value) -> {
                    if (key.startsWith("USER_DATA_")) adParams.put(key.substring("USER_DATA_".length()), value);
                });
                View view = new View(app);
                AdUnit ad = new AdUnit(System.currentTimeMillis(), event -> {
                    TrackingUtil.sendTracking(new NetworkAvailabilityCheck(app), new TrackingUrls(adParams).getImpressionUrls());
                    return null;
                }, () -> view, adParams, new AdStateListener() {
                    @Override
                    public void onShown() {
                        adEvents.add("shown");
                    }

                    @Override
                    public void onClosed() {
                        adEvents.add("closed");
                    }
                });
                ads.add(ad);
                return ad;
            };
        }
    }

    /** A session as the front keeps one: it hears start, stop, the skipped result and the loaded ad. */
    static class TestSession implements AdSession {
        final List<String> heard = new CopyOnWriteArrayList<>();
        final List<Thread> threads = new CopyOnWriteArrayList<>();
        final Map<String, String> params = new HashMap<>();
        private final String id;
        private final AdEvent event;
        volatile LoadedAd loadedAd;
        private volatile AdLoader4 loader;

        TestSession(String id, AdEvent event) {
            this.id = id;
            this.event = event;
        }

        private void hear(String what) {
            threads.add(Thread.currentThread());
            heard.add(what);
        }

        @Override
        public String getUrl() {
            return "undefined";
        }

        @Override
        public void setEventListener(AdResult result) {
            hear("skipped");
        }

        @Override
        public void start() {
            hear("start");
        }

        @Override
        public AdEvent getAdInfo() {
            return event;
        }

        @Override
        public void setLifecycleListener(AdLoader4 loader) {
            this.loader = loader;
        }

        @Override
        public AdLoader4 getLifecycleListener() {
            return loader;
        }

        @Override
        public void stop() {
            hear("stop");
        }

        @Override
        public String getId() {
            return id;
        }

        @Override
        public void onAdLoaded(LoadedAd ad) {
            loadedAd = ad;
            hear("loaded");
        }

        @Override
        public Map<String, String> getParams() {
            return params;
        }
    }
}
