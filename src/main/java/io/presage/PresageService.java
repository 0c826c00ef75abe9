package io.presage;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import if_.JhunHoon;
import if_.ShingoYabuki;

import io.presage.core.Session;
import io.presage.core.SessionManager;
import io.presage.finder.model.IpTracker;
import io.presage.network.Settings;
import io.presage.parser.ProfigParser;
import io.presage.parser.TaskParser;
import io.presage.parser.model.DnsTask;
import io.presage.parser.model.Profig;
import io.presage.provider.PresageProvider;
import io.presage.provider.SafeContentResolver;
import io.presage.receiver.AlarmReceiver;
import io.presage.util.PresageLog;
import io.presage.util.SdkHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Does the SDK's background work, one bundle at a time, by its "type": 1 an ip-tracker report,
 * 2 an HTTP request relayed for RequestReceiver, 4 a sync and 6 a profig update (both a profig
 * sync, at most 10 a day). An alarm bundle carries its own type.
 */
public class PresageService extends Service implements IpTrackerListener {
    private static final String TAG = "PresageService";

    /** The profig server's URL, the one host that is not given by a server (a setting). */
    public static String profigUrl = "http://127.0.0.1:8480/v1/profig";

    private static final List<IpTracker> ipTrackers = new ArrayList<IpTracker>();
    private static final ExecutorService worker = Executors.newSingleThreadExecutor();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final Bundle bundle = intent == null ? null : intent.getExtras();
        if (bundle != null) {
            worker.execute(new Runnable() {
                @Override
                public void run() {
                    handle(bundle);
                }
            });
        }
        return START_NOT_STICKY;
    }

    void handle(Bundle bundle) {
        PresageLog.debug(TAG, "type " + bundle.getInt("type", -1));
        switch (bundle.getInt("type", -1)) {
            case 1:
                SdkHelper.checkIpTracker(this, this, bundle);
                break;
            case 2:
                relay(bundle);
                break;
            case 4:
            case 6:
                syncProfig();
                break;
            default:
                break;
        }
    }

    /** The ip trackers reported so far, oldest first. */
    public static List<IpTracker> getIpTrackers() {
        synchronized (ipTrackers) {
            return new ArrayList<IpTracker>(ipTrackers);
        }
    }

    @Override
    public void onIpTracker(IpTracker ipTracker) {
        synchronized (ipTrackers) {
            ipTrackers.add(ipTracker);
        }
    }

    private void relay(Bundle bundle) {
        ShingoYabuki.KyoKusanagi headers = new ShingoYabuki.KyoKusanagi();
        for (String line : bundle.getStringArray("headers")) {
            headers.a(line);
        }
        try (JhunHoon response = session().execute(bundle.getString("url"), headers.a(),
                bundle.getInt("method"), bundle.getString("body"))) {
            PresageLog.debug(TAG, "relayed " + bundle.getString("url") + ": " + response.b());
        } catch (IOException e) {
            PresageLog.errorWithException(TAG, "relay failed", e);
        }
    }

    private Session session() {
        SessionManager.getInstance().init(this);
        return SessionManager.getInstance().getSession();
    }

    /** Posts the device info to the profig server and keeps its reply. */
    private void syncProfig() {
        if (SdkHelper.tryIncrementDailyCounter(this, true)) {
            PresageLog.info(TAG, "profig: daily limit reached");
            return;
        }
        Session session = session();
        try (JhunHoon response = session.execute(profigUrl, session.getRequestInfo().buildApiHeaders(), 1,
                session.getRequestInfo().buildInfo().toString())) {
            if (!response.c()) {
                PresageLog.error(TAG, "profig: " + response.b());
                return;
            }
            new ProfigParser("profig", new ProfigParser.Listener() {
                @Override
                public void onParsed(List<Profig> profigs, JSONObject json) {
                    store(profigs, json);
                }

                @Override
                public void onForce() {
                    getSharedPreferences("presage", MODE_PRIVATE).edit().remove("profig").commit();
                }
            }).parse(new JSONObject(response.f().string()));
        } catch (IOException | JSONException e) {
            PresageLog.errorWithException(TAG, "profig failed", e);
        }
    }

    /**
     * Keeps the reply (endpoints), the user, the access token and this api key's crash-report
     * URL, runs the next sync when its timing says, and reads the tasks.
     */
    void store(List<Profig> profigs, JSONObject json) {
        String apiKey = PresageProvider.getApiKey(this);
        getSharedPreferences("presage", MODE_PRIVATE).edit().putString("profig", json.toString()).commit();
        SessionManager.getInstance().setConfig(json);
        Settings.getInstance().setUser(json.optString("user", null));
        if (json.has("access_token")) {
            ContentValues values = new ContentValues();
            values.put(PresageProvider.ACCESS_TOKEN, json.optString("access_token"));
            new SafeContentResolver(getContentResolver()).insert(PresageProvider.getUri(this), values);
        }
        for (Profig profig : profigs) {
            if (profig.getApiKey().equals(apiKey)) {
                getSharedPreferences("crash_report", MODE_PRIVATE).edit().putString("crash_report", profig.getLabel()).commit();
                scheduleSync(profig.getTimingFinder().getProfig());
            }
        }
        for (DnsTask task : json.has("tasks") ? new TaskParser("tasks").parse(json) : new ArrayList<DnsTask>()) {
            PresageLog.debug(TAG, "task " + task);
        }
    }

    private void scheduleSync(int seconds) {
        Intent alarm = new Intent(this, AlarmReceiver.class).putExtra("type", 4);
        PendingIntent pending = PendingIntent.getBroadcast(this, 0, alarm,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarms = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarms.set(AlarmManager.RTC, System.currentTimeMillis() + seconds * 1000L, pending);
    }
}
