/*
 * Tracks whether volume monitoring is switched on, keeps the set of volume listeners, and starts
 * VolumeChangeService. initialize registers activity lifecycle callbacks that start the service on
 * each activity resume, and start sets the shared started flag before starting the service
 * directly. The service checks isStarted when it is created and stops itself if the flag is still
 * false. The service calls updateVolume from its dispatch thread, and updateVolume passes the
 * change to a snapshot of the listeners. The static fields are set by initStatics only when the
 * static initializer finds the SDK enabled, and each lifecycle callback returns early when it is
 * disabled.
 */
package com.millennialmedia.internal;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;

import com.millennialmedia.internal.utils.EnvironmentUtils;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Manages the start of the {@link VolumeChangeService}.
 */
public class VolumeChangeManager {
    /**
     * Volatile because start writes it on the caller's thread while the service reads it through
     * isStarted in its onCreate. It is false until start is called, and nothing here sets it back
     * to false after initStatics.
     */
    private static volatile boolean started;

    /**
     * A synchronized set, so adds and removes from any thread are atomic and a listener registered
     * twice is kept once. It stays null until initStatics runs.
     */
    private static Set<VolumeChangeListener> listeners = null;

    /**
     * Called only from the static initializer, and only when DexBridge.isSDKEnabled reports the
     * SDK enabled; otherwise both fields keep their defaults of false and null.
     */
    static void initStatics() {
        started = false;
        listeners = Collections.synchronizedSet(new HashSet<VolumeChangeListener>());
    }

    // static state is only set up when the SDK is enabled, measured by SafeDK
    static {
        Logger.d("MillennialMedia|SafeDK: Execution> Lcom/millennialmedia/internal/VolumeChangeManager;-><clinit>()V");
        // The measure is started and stopped around initStatics so the static setup is timed under
        // the class initializer's label.
        if (DexBridge.isSDKEnabled("com.millennialmedia")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.millennialmedia",
                    "Lcom/millennialmedia/internal/VolumeChangeManager;-><clinit>()V");
            initStatics();
            instance.stopMeasure("Lcom/millennialmedia/internal/VolumeChangeManager;-><clinit>()V");
        }
    }
    
    /**
     * Initializes the manager with a given application, registering lifecycle callbacks.
     *
     * @param application The application context.
     */
    public static void initialize(final Application application) {
        // The anonymous callbacks hold no state. Every event is dropped when the SDK is disabled;
        // otherwise it is timed and forwarded to a matching perform method, and only
        // performActivityResumed does any work.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            {
                Logger.d("MillennialMedia|SafeDK: Execution> Lcom/millennialmedia/internal/VolumeChangeManager$1;-><init>()V");
                StartTimeStats instance = StartTimeStats.getInstance();
                Logger.d("MillennialMedia|SafeDK: Execution> Lcom/millennialmedia/internal/VolumeChangeManager$1;-><init>()V");
                DexBridge.startMeasureIfSDKEnabled("com.millennialmedia|Lcom/millennialmedia/internal/VolumeChangeManager$1;-><init>()V");
                instance.stopMeasure("Lcom/millennialmedia/internal/VolumeChangeManager$1;-><init>()V");
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                Logger.d("MillennialMedia|SafeDK: Execution> Lcom/millennialmedia/internal/VolumeChangeManager$1;->onActivityCreated(Landroid/app/Activity;Landroid/os/Bundle;)V");
                // Returns before any timing when the SDK is disabled, so no perform method runs;
                // the same guard opens every callback below.
                if (!DexBridge.isSDKEnabled("com.millennialmedia")) {
                    return;
                }
                StartTimeStats instance = StartTimeStats.getInstance();
                instance.startMeasure("com.millennialmedia",
                        "Lcom/millennialmedia/internal/VolumeChangeManager$1;->onActivityCreated(Landroid/app/Activity;Landroid/os/Bundle;)V");
                performActivityCreated(activity, savedInstanceState);
                instance.stopMeasure("Lcom/millennialmedia/internal/VolumeChangeManager$1;->onActivityCreated(Landroid/app/Activity;Landroid/os/Bundle;)V");
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                Logger.d("MillennialMedia|SafeDK: Execution> Lcom/millennialmedia/internal/VolumeChangeManager$1;->onActivityDestroyed(Landroid/app/Activity;)V");
                if (!DexBridge.isSDKEnabled("com.millennialmedia")) {
                    return;
                }
                StartTimeStats instance = StartTimeStats.getInstance();
                instance.startMeasure("com.millennialmedia",
                        "Lcom/millennialmedia/internal/VolumeChangeManager$1;->onActivityDestroyed(Landroid/app/Activity;)V");
                performActivityDestroyed(activity);
                instance.stopMeasure("Lcom/millennialmedia/internal/VolumeChangeManager$1;->onActivityDestroyed(Landroid/app/Activity;)V");
            }

            @Override
            public void onActivityPaused(Activity activity) {
                Logger.d("MillennialMedia|SafeDK: Execution> Lcom/millennialmedia/internal/VolumeChangeManager$1;->onActivityPaused(Landroid/app/Activity;)V");
                if (!DexBridge.isSDKEnabled("com.millennialmedia")) {
                    return;
                }
                StartTimeStats instance = StartTimeStats.getInstance();
                instance.startMeasure("com.millennialmedia",
                        "Lcom/millennialmedia/internal/VolumeChangeManager$1;->onActivityPaused(Landroid/app/Activity;)V");
                performActivityPaused(activity);
                instance.stopMeasure("Lcom/millennialmedia/internal/VolumeChangeManager$1;->onActivityPaused(Landroid/app/Activity;)V");
            }

            @Override
            public void onActivityResumed(Activity activity) {
                Logger.d("MillennialMedia|SafeDK: Execution> Lcom/millennialmedia/internal/VolumeChangeManager$1;->onActivityResumed(Landroid/app/Activity;)V");
                if (!DexBridge.isSDKEnabled("com.millennialmedia")) {
                    return;
                }
                StartTimeStats instance = StartTimeStats.getInstance();
                instance.startMeasure("com.millennialmedia",
                        "Lcom/millennialmedia/internal/VolumeChangeManager$1;->onActivityResumed(Landroid/app/Activity;)V");
                performActivityResumed(activity);
                instance.stopMeasure("Lcom/millennialmedia/internal/VolumeChangeManager$1;->onActivityResumed(Landroid/app/Activity;)V");
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle savedOutState) {
                Logger.d("MillennialMedia|SafeDK: Execution> Lcom/millennialmedia/internal/VolumeChangeManager$1;->onActivitySaveInstanceState(Landroid/app/Activity;Landroid/os/Bundle;)V");
                if (!DexBridge.isSDKEnabled("com.millennialmedia")) {
                    return;
                }
                StartTimeStats instance = StartTimeStats.getInstance();
                instance.startMeasure("com.millennialmedia",
                        "Lcom/millennialmedia/internal/VolumeChangeManager$1;->onActivitySaveInstanceState(Landroid/app/Activity;Landroid/os/Bundle;)V");
                performActivitySaveInstanceState(activity, savedOutState);
                instance.stopMeasure("Lcom/millennialmedia/internal/VolumeChangeManager$1;->onActivitySaveInstanceState(Landroid/app/Activity;Landroid/os/Bundle;)V");
            }

            @Override
            public void onActivityStarted(Activity activity) {
                Logger.d("MillennialMedia|SafeDK: Execution> Lcom/millennialmedia/internal/VolumeChangeManager$1;->onActivityStarted(Landroid/app/Activity;)V");
                if (!DexBridge.isSDKEnabled("com.millennialmedia")) {
                    return;
                }
                StartTimeStats instance = StartTimeStats.getInstance();
                instance.startMeasure("com.millennialmedia",
                        "Lcom/millennialmedia/internal/VolumeChangeManager$1;->onActivityStarted(Landroid/app/Activity;)V");
                performActivityStarted(activity);
                instance.stopMeasure("Lcom/millennialmedia/internal/VolumeChangeManager$1;->onActivityStarted(Landroid/app/Activity;)V");
            }

            @Override
            public void onActivityStopped(Activity activity) {
                Logger.d("MillennialMedia|SafeDK: Execution> Lcom/millennialmedia/internal/VolumeChangeManager$1;->onActivityStopped(Landroid/app/Activity;)V");
                if (!DexBridge.isSDKEnabled("com.millennialmedia")) {
                    return;
                }
                StartTimeStats instance = StartTimeStats.getInstance();
                instance.startMeasure("com.millennialmedia",
                        "Lcom/millennialmedia/internal/VolumeChangeManager$1;->onActivityStopped(Landroid/app/Activity;)V");
                performActivityStopped(activity);
                instance.stopMeasure("Lcom/millennialmedia/internal/VolumeChangeManager$1;->onActivityStopped(Landroid/app/Activity;)V");
            }

            private void performActivityCreated(Activity activity, Bundle savedInstanceState) {
                // nothing to do
            }

            private void performActivityDestroyed(Activity activity) {
                // nothing to do
            }

            private void performActivityPaused(Activity activity) {
                // nothing to do
            }

            private void performActivityResumed(Activity activity) {
                // start the service on every resume; it shuts itself down if the manager has not been started
                Intent intent = new Intent(activity, VolumeChangeService.class);
                // The Intent names the service by class. Calling startService on a service that is
                // already running only delivers another onStartCommand, so repeated resumes do not
                // create more instances.
                startActivityService(activity, intent);
            }

            private void performActivitySaveInstanceState(Activity activity, Bundle outState) {
                // nothing to do
            }

            private void performActivityStarted(Activity activity) {
                // nothing to do
            }

            private void performActivityStopped(Activity activity) {
                // nothing to do
            }

            // Returns the ComponentName from Activity.startService. When intent is null it returns
            // the object DexBridge.generateEmptyObject builds for ComponentName and starts
            // nothing; the only caller passes a freshly built intent.
            private ComponentName startActivityService(Activity activity, Intent intent) {
                Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startService(Landroid/content/Intent;)Landroid/content/ComponentName;");
                if (intent == null) {
                    return (ComponentName) DexBridge.generateEmptyObject("Landroid/content/ComponentName;");
                }
                return activity.startService(intent);
            }
        });
    }

    /**
     * Sets the started state to true, allowing the service to be started.
     */
    public static void start() {
        // The flag must be set before the service is started. If the call below creates the
        // service, its onCreate reads isStarted and would stop itself if it still saw false.
        started = true;

        // forcing the service to start now
        Application application = EnvironmentUtils.getApplication();
        // Uses the Application from EnvironmentUtils as the context, so the service starts now
        // rather than at the next activity resume.
        Intent intent = new Intent(application, VolumeChangeService.class);
        startApplicationService(application, intent);
    }

    /**
     * @return The current state (started or not) of the manager.
     */
    public static boolean isStarted() {
        return started;
    }

    /**
     * Receives volume change notifications.
     */
    interface VolumeChangeListener {

        /**
         * Handle volume change.
         */
        void onVolumeChange(int oldVolume, int newVolume, int maxVolume);
    }
    
    /**
     * Registers a volume change listener. Listeners registered with the service will always get updates no matter
     * what activity is being used.
     *
     * @param listener The listener to register; ignored if null.
     */
    static void registerListener(VolumeChangeListener listener) {
        // Null is ignored, and a listener already present is not added again because the backing
        // set is a HashSet.
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /**
     * Removes a volume change listener.
     *
     * @param listener The previously registered listener.
     */
    static void removeListener(VolumeChangeListener listener) {
        if (listener != null) {
            // Removing a listener that was never registered has no effect.
            listeners.remove(listener);
        }
    }

    /**
     * Gets the current volume in the range 0 to 100.
     *
     * @param context Context to get the AudioManager.
     * @return The current volume percentage, or null if the context is null.
     */
    public static Float getCurrentVolume(Context context) {
        // Stays null when context is null.
        Float currentVolume = null;
        if (context != null) {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            int vol = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // Casting vol to float before dividing keeps the fraction. For example, vol 7 and max
            // 15 give 7 / 15 * 100 ≈ 46.67, whereas integer division would give 0.
            currentVolume = (((float) vol) / max) * 100f;
        }

        return currentVolume;
    }

    /**
     * Calls onVolumeChange for all current listeners.
     *
     * @param oldVolume The previous volume.
     * @param newVolume The new volume.
     * @param maxVolume The maximum volume of the stream.
     */
    static void updateVolume(int oldVolume, int newVolume, int maxVolume) {
        Set<VolumeChangeListener> snapshot;
        // Copying under the set's own lock is required because iterating a synchronized set is not
        // atomic. The copy lets callbacks run outside the lock, so a listener may register or
        // remove listeners inside onVolumeChange without a ConcurrentModificationException or
        // blocking other threads.
        synchronized (listeners) {
            snapshot = new HashSet<VolumeChangeListener>(listeners);
        }
        for (VolumeChangeListener listener : snapshot) {
            // Runs on the caller's thread, which for the service is its VolumeChangeDispatcher
            // handler thread. The order of the HashSet copy is unspecified, so listeners are
            // called in no set order.
            listener.onVolumeChange(oldVolume, newVolume, maxVolume);
        }
    }

    /**
     * The Application-context counterpart of startActivityService, used by start. A null intent
     * yields the object from DexBridge.generateEmptyObject instead of a started service.
     */
    public static ComponentName startApplicationService(Application application, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Application;->startService(Landroid/content/Intent;)Landroid/content/ComponentName;");
        if (intent == null) {
            return (ComponentName) DexBridge.generateEmptyObject("Landroid/content/ComponentName;");
        }
        return application.startService(intent);
    }
}
