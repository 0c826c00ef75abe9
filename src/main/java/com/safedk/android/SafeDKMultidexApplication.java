/*
 * Runs the same start-up steps as SafeDKApplication, but is built on MultiDexApplication and keeps
 * no static context.
 */
package com.safedk.android;

import android.os.Build;
import android.support.multidex.MultiDexApplication;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.utils.Logger;

public class SafeDKMultidexApplication extends MultiDexApplication {

    @Override
    public void onCreate() {
         // This timing mark wraps the whole of onCreate, as in SafeDKApplication.
         StartTimeStats.getInstance().setLaunching(true, StartTimeStats.LaunchStatus.Application);

         super.onCreate();

         Logger.d("SafeDKMultidexApplication", "onCreate");
         a_2.a(getApplicationContext());

        // The guard is needed because registerActivityLifecycleCallbacks requires API 14.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            registerActivityLifecycleCallbacks(com.safedk.android.internal.b.getInstance());
        }

        StartTimeStats.getInstance().setLaunching(false, StartTimeStats.LaunchStatus.Application);
     }

}
