package io.presage;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;

import io.presage.case_.KyoKusanagi;
import io.presage.core.SessionManager;
import io.presage.goto_.do_.BenimaruNikaido;
import io.presage.goto_.do_.GoroDaimon;
import io.presage.receiver.NetworkChangeReceiver;
import io.presage.util.SdkHelper;

import java.util.Collections;

/**
 * The SDK's entry: the host (the game) calls getInstance().setContext(context), then start().
 * Work goes to PresageService as bundles whose "type" names it (see PresageService).
 */
public class Presage {
    private static final Presage instance = new Presage();

    private Context context;
    private KyoKusanagi activityTracker;
    private NetworkChangeReceiver networkReceiver;
    private Thread.UncaughtExceptionHandler crashHandler;

    public static Presage getInstance() {
        return instance;
    }

    public synchronized void setContext(Context context) {
        if (this.context != context.getApplicationContext()) {
            activityTracker = null;
            networkReceiver = null;
        }
        this.context = context.getApplicationContext();
        SessionManager.getInstance().init(this.context);
    }

    public Context getContext() {
        return context;
    }

    /**
     * Follows the app's activities (a profig sync when the first one starts), listens to
     * connectivity changes (a manifest receiver no longer gets them), reports uncaught exceptions to
     * the crash reporter (which keeps the SDK's own) before the app's previous handler runs, and asks
     * for a profig sync.
     */
    public synchronized void start() {
        Application application = SdkHelper.toApplication(context);
        if (activityTracker == null && application != null) {
            activityTracker = new KyoKusanagi();
            activityTracker.setFirstStartListener(new KyoKusanagi.FirstStartListener() {
                @Override
                public void onFirstActivityStarted(Activity activity) {
                    sync();
                }
            });
            application.registerActivityLifecycleCallbacks(activityTracker);
        }
        if (networkReceiver == null) {
            networkReceiver = new NetworkChangeReceiver();
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(networkReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(networkReceiver, filter);
            }
        }
        if (crashHandler == null || Thread.getDefaultUncaughtExceptionHandler() != crashHandler) {
            final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
            crashHandler = (thread, error) -> {
                new BenimaruNikaido(context).send(Collections.singletonList(new GoroDaimon(context, error)),
                        context.getPackageName(), context);
                if (previous != null) {
                    previous.uncaughtException(thread, error);
                }
            };
            Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        }
        sync();
    }

    private void sync() {
        Bundle bundle = new Bundle();
        bundle.putInt("type", 4);
        talkToService(bundle);
    }

    public void talkToService(Bundle bundle) {
        context.startService(new Intent(context, PresageService.class).putExtras(bundle));
    }
}
