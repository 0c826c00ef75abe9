/*
 * Application subclass that brackets its onCreate with start-up timing marks. It keeps the
 * application context in a static field and passes it to a_2.a. On API 14 and later it also
 * registers activity lifecycle callbacks.
 */
package com.safedk.android;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.utils.Logger;

public class SafeDKApplication extends Application {

    private static Context context;

    @Override
    public void onCreate() {
         // Launching is set true before super.onCreate and false after all other setup, so the
         // timed span covers the whole method.
         StartTimeStats.getInstance().setLaunching(true, StartTimeStats.LaunchStatus.Application);

         super.onCreate();

         Logger.d("SafeDKApplication", "onCreate");
         context = getApplicationContext();
         a_2.a(getApplicationContext());

        // registerActivityLifecycleCallbacks exists only from API 14.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            registerActivityLifecycleCallbacks(com.safedk.android.internal.b.getInstance());
        }

        StartTimeStats.getInstance().setLaunching(false, StartTimeStats.LaunchStatus.Application);
     }

    /**
     * Returns null until onCreate has run.
     */
    public static Context getAppContext() {
        return SafeDKApplication.context;
    }

}
