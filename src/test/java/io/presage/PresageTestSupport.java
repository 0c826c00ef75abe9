package io.presage;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import io.presage.standin.PresageServer;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/** Test helpers: the game's start of the SDK against the stand-in server, and the service's run. */
public final class PresageTestSupport {
    private PresageTestSupport() {
    }

    /** Points the SDK at the stand-in, declares the api key as the game's manifest does, sets the context. */
    public static String setUp(Application app, String apiKey) throws Exception {
        String base = PresageServer.pointSdkHere();
        Bundle metaData = new Bundle();
        metaData.putString("presage_key", apiKey);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = metaData;
        Presage.getInstance().setContext(app);
        return base;
    }

    /** Runs the main looper until done holds, 5 s at most. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * A new-style ad as the server sends it: format type (and helper), parameters and actions as
     * JSON arrays; "close" finishes it.
     */
    public static String ad(String id, String type, String helper, String params, String actions) {
        return "{\"id\":\"" + id + "\",\"name\":\"Ad " + id + "\",\"campaign_id\":\"c-" + id
                + "\",\"ad_unit_id\":\"unit\",\"advertiser\":{\"id\":\"adv\"},\"format\":{\"id\":\"f\",\"name\":\"f\","
                + "\"type\":\"" + type + "\",\"params\":[" + (helper == null ? "" : "{\"name\":\"helper\",\"value\":\""
                + helper + "\"}") + "]},\"params\":" + params + ",\"actions\":" + actions + ",\"finish\":[\"close\"]}";
    }

    /** An ad shown in PresageActivity by its web page (its "views" parameter). */
    public static String webAd(String id, String url) {
        return ad(id, "launch_activity", "multi_webviews", "[{\"name\":\"views\",\"value\":[{\"name\":\"page\","
                + "\"type\":\"web\",\"url\":\"" + url + "\"}]}]", "[]");
    }

    /** The service as the system starts it for the intent. */
    public static PresageService run(Intent intent) {
        return Robolectric.buildService(PresageService.class, intent).create().startCommand(0, 1).get();
    }
}
