/*
 * Runs as a long-lived service that watches system settings for music stream volume changes and
 * reports each change to VolumeChangeManager.updateVolume. On create it continues only if
 * VolumeChangeManager.isStarted is true: it reads the current and maximum music volume, sends an
 * initial update and registers a content observer; otherwise it stops itself. The observer
 * compares each new reading with the stored volume and posts changes to its own handler thread,
 * which calls the manager. onDestroy stops that thread and unregisters the observer. Every
 * lifecycle entry point first checks DexBridge.isSDKEnabled, and when the SDK is disabled it stops
 * the service or passes the call to super.
 */
package com.millennialmedia.internal;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.Settings;
import android.support.annotation.Nullable;

import com.millennialmedia.MMLog;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.internal.partials.LocationBridge;
import com.safedk.android.internal.partials.MillennialMediaThreadBridge;
import com.safedk.android.utils.Logger;

/**
 * For monitoring device volume changes.
 * This background service watches the system settings for changes to the music stream volume
 * and notifies the listeners registered with {@link VolumeChangeManager}.
 */
public class VolumeChangeService extends IntentService {
    /**
     * The log tag. It stays null until initStatics runs in the static initializer.
     */
    private static String TAG = null;
    /**
     * The last music stream volume seen, shared between onChange and dispatchVolumeChange. It is
     * set to -1 just before the initial dispatch.
     */
    private int volume;
    /**
     * Read once in performCreate and sent unchanged with every update.
     */
    private int maxVolume;
    /**
     * Null when the manager was not started at creation, which performDestroy checks before
     * cleanup.
     */
    private VolumeChangeContentObserver contentObserver;

    static void initStatics() {
        TAG = VolumeChangeService.class.getSimpleName();
    }

    // static state is only set up when the SDK is enabled, measured by SafeDK
    static {
        Logger.d("MillennialMedia|SafeDK: Execution> Lcom/millennialmedia/internal/VolumeChangeService;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.millennialmedia")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.millennialmedia",
                    "Lcom/millennialmedia/internal/VolumeChangeService;-><clinit>()V");
            initStatics();
            instance.stopMeasure("Lcom/millennialmedia/internal/VolumeChangeService;-><clinit>()V");
        }
    }
    
    public VolumeChangeService() {
        // Java requires this() or super() to be the first statement, so the stats instance is
        // fetched inside the argument expression and handed to the private constructor. That
        // constructor stops the measure after IntentService's constructor returns.
        this(beginConstructorMeasure());
    }

    private VolumeChangeService(StartTimeStats stats) {
        // startConstructorMeasure starts the measure and returns the name IntentService gives its
        // worker thread.
        super(startConstructorMeasure());
        stats.stopMeasure("Lcom/millennialmedia/internal/VolumeChangeService;-><init>()V");
    }

    private static StartTimeStats beginConstructorMeasure() {
        Logger.d("MillennialMedia|SafeDK: Execution> Lcom/millennialmedia/internal/VolumeChangeService;-><init>()V");
        return StartTimeStats.getInstance();
    }

    private static String startConstructorMeasure() {
        Logger.d("MillennialMedia|SafeDK: Execution> Lcom/millennialmedia/internal/VolumeChangeService;-><init>()V");
        DexBridge.startMeasureIfSDKEnabled("com.millennialmedia|Lcom/millennialmedia/internal/VolumeChangeService;-><init>()V");
        return "VolumeChangeService";
    }

    @SuppressLint("DefaultLocale")
    public void performCreate() {
        // IntentService.onCreate runs first on both branches, so its worker is set up before
        // either the observer is registered or stopSelf is called.
        super.onCreate();

        if (MMLog.isDebugEnabled()) {
            MMLog.d(TAG, "VolumeChangeService created.");
        }

        // only run if manager has been started
        if (VolumeChangeManager.isStarted()) {
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

            if (MMLog.isDebugEnabled()) {
                MMLog.d(TAG,
                        String.format("VolumeChangeService created with initial vol = %d, max vol = %d", volume,
                                      maxVolume));
            }

            // setup our content observer
            contentObserver = new VolumeChangeContentObserver();
            // Sends the current volume to listeners at once with an old value of -1, before any
            // setting changes. For example, volume 5 of 15 yields updateVolume(-1, 5, 15) on the
            // dispatch thread.
            contentObserver.dispatchVolumeChange(true);
            // With notifyForDescendants set to true, a change to any system setting reaches
            // onChange, which then filters by URI.
            getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, contentObserver);
        } else {
            if (MMLog.isDebugEnabled()) {
                MMLog.d(TAG, "VolumeChangeManager has not been started; shutting down until needed.");
            }

            // Ends the service until an activity resume or start sends a new start request;
            // without it the service would stay running with no observer.
            stopSelf();
        }
    }

    @Override
    @SuppressLint("DefaultLocale")
    public void onCreate() {
        Logger.d("MillennialMedia|SafeDK: Execution> Lcom/millennialmedia/internal/VolumeChangeService;->onCreate()V");
        if (!DexBridge.isSDKEnabled("com.millennialmedia")) {
            // super.onCreate still runs so IntentService is set up before the stopSelf that
            // follows.
            super.onCreate();
            stopSelf();
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.millennialmedia", "Lcom/millennialmedia/internal/VolumeChangeService;->onCreate()V");
        performCreate();
        instance.stopMeasure("Lcom/millennialmedia/internal/VolumeChangeService;->onCreate()V");
    }

    public void performDestroy() {
        if (MMLog.isDebugEnabled()) {
            MMLog.d(TAG, "VolumeChangeService destroyed.");
        }

        if (contentObserver != null) {
            // Quitting the dispatch thread discards updates still queued on it, and unregistering
            // stops further onChange calls.
            contentObserver.stopDispatchThread();
            getContentResolver().unregisterContentObserver(contentObserver);
        }

        // super.onDestroy runs last so IntentService tears down its worker after the observer is
        // gone.
        super.onDestroy();
    }

    @Override
    public void onDestroy() {
        Logger.d("MillennialMedia|SafeDK: Execution> Lcom/millennialmedia/internal/VolumeChangeService;->onDestroy()V");
        if (!DexBridge.isSDKEnabled("com.millennialmedia")) {
            super.onDestroy();
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.millennialmedia", "Lcom/millennialmedia/internal/VolumeChangeService;->onDestroy()V");
        performDestroy();
        instance.stopMeasure("Lcom/millennialmedia/internal/VolumeChangeService;->onDestroy()V");
    }

    /**
     * Not reached through onStartCommand while the SDK is enabled, because performStartCommand
     * does not hand intents to IntentService's queue.
     */
    protected void performHandleIntent(Intent intent) {
        // nothing to do
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        Logger.d("MillennialMedia|SafeDK: Execution> Lcom/millennialmedia/internal/VolumeChangeService;->onHandleIntent(Landroid/content/Intent;)V");
        if (!DexBridge.isSDKEnabled("com.millennialmedia")) {
            stopSelf();
            return;
        }
        LocationBridge.monitorLocationAccess("com.millennialmedia", intent, "onHandleIntent");
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.millennialmedia",
                "Lcom/millennialmedia/internal/VolumeChangeService;->onHandleIntent(Landroid/content/Intent;)V");
        performHandleIntent(intent);
        instance.stopMeasure("Lcom/millennialmedia/internal/VolumeChangeService;->onHandleIntent(Landroid/content/Intent;)V");
    }

    public int performStartCommand(Intent intent, int flags, int startId) {
        // Returns START_STICKY without calling super.onStartCommand, so the intent is not queued
        // for onHandleIntent and IntentService does not stop itself after a last intent. The
        // service stays running with its observer, and the system may recreate it after killing
        // it.
        return START_STICKY;
    }

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        Logger.d("MillennialMedia|SafeDK: Execution> Lcom/millennialmedia/internal/VolumeChangeService;->onStartCommand(Landroid/content/Intent;II)I");
        if (!DexBridge.isSDKEnabled("com.millennialmedia")) {
            // This path does call super.onStartCommand, which queues the intent for
            // IntentService's worker, and then stopSelf ends the service.
            super.onStartCommand(intent, flags, startId);
            stopSelf();
            return 0;
        }
        LocationBridge.monitorLocationAccess("com.millennialmedia", intent, "onStartCommand");
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.millennialmedia",
                "Lcom/millennialmedia/internal/VolumeChangeService;->onStartCommand(Landroid/content/Intent;II)I");
        int result = performStartCommand(intent, flags, startId);
        instance.stopMeasure("Lcom/millennialmedia/internal/VolumeChangeService;->onStartCommand(Landroid/content/Intent;II)I");
        return result;
    }

    private class VolumeChangeContentObserver extends ContentObserver {
        /**
         * A dedicated thread, so updateVolume and the listener callbacks run off the thread that
         * delivers onChange.
         */
        private HandlerThread handlerThread = new HandlerThread("VolumeChangeDispatcher");
        private Handler handler;

        VolumeChangeContentObserver() {
            // With a null Handler, the platform delivers onChange on a binder thread rather than a
            // looper thread.
            super(null);

            MillennialMediaThreadBridge.threadStart(handlerThread);
            // The handler is bound to handlerThread's looper, so posted updates run one at a time,
            // in posting order, on that thread.
            handler = new Handler(handlerThread.getLooper());
        }

        @Override
        @SuppressLint("DefaultLocale")
        public void onChange(boolean selfChange, Uri uri) {
            if (uri != null) {
                if (MMLog.isDebugEnabled()) {
                    MMLog.d(TAG, String.format("Setting changed for URI = %s", uri));
                }

                // Only URIs beginning with this prefix re-read the volume; all other setting
                // changes are logged and ignored.
                if (uri.toString().startsWith("content://settings/system/volume_music_")) {
                    dispatchVolumeChange(false);
                }
            }
        }

        @SuppressLint("DefaultLocale")
        void dispatchVolumeChange(boolean init) {
            // The volume is re-read from AudioManager rather than parsed from the URI, so any
            // matching change triggers a fresh comparison.
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            final int current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

            if (init) {
                // ensures the current value is treated as changed
                volume = -1;
            }

            if (MMLog.isDebugEnabled()) {
                MMLog.d(TAG, String.format("Current volume vol = %d, last vol = %d", current, volume));
            }

            // Equal readings post nothing. For example, stored 5 and current 5 send no update,
            // while stored 5 and current 8 post updateVolume(5, 8, maxVolume).
            if (current != volume) {
                // old and current are held in finals so the posted Runnable sees this change's
                // values even if volume changes again before it runs.
                final int old = volume;
                volume = current;

                if (MMLog.isDebugEnabled()) {
                    MMLog.d(TAG,
                            String.format("Dispatching volume change old vol = %d, new vol = %d", old,
                                          current));
                }

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        VolumeChangeManager.updateVolume(old, current, maxVolume);
                    }
                });
            }
        }

        void stopDispatchThread() {
            // handlerThread is set at construction, so quit runs here and discards messages not
            // yet processed.
            if (handlerThread != null) {
                handlerThread.quit();
            }
        }
    }
}
