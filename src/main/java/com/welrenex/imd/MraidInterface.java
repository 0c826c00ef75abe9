/*
 * Exposes JavaScript-callable methods that drive a video ad with a companion view. loadVideo
 * downloads the video into a cache file on a wrapped executor. It then builds a VideoPlayer inside
 * videoLayout on the main thread, puts videoLayout into contentLayout, and hands contentLayout to
 * the presenter through onCreated. When playback ends, the player's end callback swaps
 * companionLayout into contentLayout and reports the end. noVideoFound instead hands
 * companionLayout straight to the presenter. startVideo and replayVideo act on the player that
 * loadVideo creates, and close and hide both finish the ad through presenter.onComplete.
 */
package com.welrenex.imd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.analytics.brandsafety.BrandSafetyUtils;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.internal.partials.WelreNexCameraBridge;
import com.safedk.android.internal.partials.WelreNexFilesBridge;
import com.safedk.android.internal.partials.WelreNexThreadBridge;
import com.safedk.android.utils.Logger;

import welrenex.AdContext2;
import welrenex.AdException;
import welrenex.AdPresenter;
import welrenex.AdStateListener;
import welrenex.AdViewContainer;
import welrenex.AdViewListener;
import welrenex.LoadingViewFactory;
import welrenex.MainThreadHandler;
import welrenex.QueuedExecutor;
import welrenex.SingleThreadExecutorWrapper;
import welrenex.StreamWriter;
import welrenex.Callback;
import welrenex.VideoPlayer;
import welrenex.WebViewAd;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

import org.slf4j.LoggerFactory;

public class MraidInterface {
    private final AdContext2 adCallback;
    private final AdViewListener clickListener;
    private final Executor executor;
    private final Context context;
    private final AdPresenter presenter;
    private final Map<String, String> requestParams;
    /**
     * Assigned on the main thread once the download has finished, and set back to null when the
     * download fails with an IOException type; read by startVideo, replayVideo and the click and
     * close handlers.
     */
    private VideoPlayer videoPlayer;
    /**
     * Receives the player when the end callback runs, after the companion view has replaced the
     * video.
     */
    private final Callback<Void, VideoPlayer> videoCallback;
    /**
     * The container handed to the presenter: it holds videoLayout during playback and
     * companionLayout after the end callback runs.
     */
    private final RelativeLayout contentLayout;
    private final RelativeLayout videoLayout;
    private final RelativeLayout companionLayout;
    /**
     * Passed to the VideoPlayer as it is, while the executor field wraps the same service for
     * loadVideo's download task.
     */
    private final ExecutorService executorService;

    /**
     * Stays null until the static initializer calls initLogger; every instance method logs through
     * it.
     */
    private static org.slf4j.Logger logger = null;

    // The logger is created whether or not SafeDK reports the SDK as enabled
    static {
        Logger.d("WelreNex|SafeDK: Execution> Lcom/welrenex/imd/MraidInterface;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.WelreNex")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            // The start and stop measures bracket only the logger creation and are keyed by this
            // class's initializer signature.
            instance.startMeasure("com.WelreNex", "Lcom/welrenex/imd/MraidInterface;-><clinit>()V");
            initLogger();
            instance.stopMeasure("Lcom/welrenex/imd/MraidInterface;-><clinit>()V");
        } else {
            initLogger();
        }
    }

    static void initLogger() {
        logger = LoggerFactory.getLogger(MraidInterface.class);
    }

    public MraidInterface(Context context, AdContext2 callback, AdPresenter presenter, final Map<String, String> params, AdViewListener clickListener
            , Callback<Void, VideoPlayer> videoCallback, RelativeLayout companionLayout, ExecutorService executorService) {
        this.adCallback = callback;
        this.executorService = executorService;
        // Every loadVideo download task is submitted through this wrapper rather than directly to
        // executorService.
        this.executor = new QueuedExecutor(new SingleThreadExecutorWrapper(executorService));
        this.context = context;
        this.presenter = presenter;
        this.requestParams = params;
        this.clickListener = clickListener;
        this.videoCallback = videoCallback;
        // contentLayout and videoLayout are created for each instance, while companionLayout comes
        // from the caller.
        contentLayout = new RelativeLayout(context);
        videoLayout = new RelativeLayout(context);
        this.companionLayout = companionLayout;
    }

    @JavascriptInterface
    public void startVideo() {
        logger.debug("starting video");
        // Posted to the main looper because view and player calls belong on the UI thread, while
        // WebView JavaScript interface methods are called on a background thread.
        new MainThreadHandler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                try {
                    // If the main-thread step of loadVideo has not yet created the player, this
                    // call does nothing.
                    if (videoPlayer != null) {
                        videoPlayer.startPlayback();
                        presenter.onVideoStarted();
                    }
                } catch (Throwable e) {
                    logger.error("ERROR:", e);
                }
            }
        });
    }

    @JavascriptInterface
    public void close() {
        logger.debug("close called");
        // close and hide end the ad in exactly the same way.
        presenter.onComplete();
    }

    @JavascriptInterface
    public void hide() {
        logger.debug("hide called");
        presenter.onComplete();
    }

    @JavascriptInterface
    public void replayVideo() {
        logger.debug("replaying video");
        new MainThreadHandler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                try {
                    // Clearing contentLayout and re-adding videoLayout puts the video back in
                    // place of the companion view that the end callback swapped in.
                    contentLayout.removeAllViews();
                    RelativeLayout contentLayout2 = contentLayout;
                    RelativeLayout videoLayout1 = videoLayout;
                    if (videoLayout1 != null) {
                        contentLayout2.addView(videoLayout1);
                    }
                    videoPlayer.setButtonsVisible(true);
                    videoPlayer.pause();
                    videoPlayer.startPlayback();
                } catch (Throwable e) {
                    logger.error("ERROR:", e);
                }
            }
        });
    }

    @JavascriptInterface
    public void noVideoFound() {
        logger.debug("no video found, calling regular oncomplete");
        new MainThreadHandler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                try {

                    // Without a video, the companion layout itself becomes the ad view: onShown
                    // stretches it and its first child to match the parent, and onClosed empties
                    // it.
                    presenter.onCreated(new AdViewContainer(adCallback, companionLayout), new AdStateListener() {
                        public void onShown() {
                            WebViewAd.matchParent(companionLayout);
                            if (companionLayout.getChildCount() > 0) {
                                WebViewAd.matchParent(companionLayout.getChildAt(0));
                            }
                        }

                        public void onClosed() {
                            if (companionLayout.getChildCount() > 0) {
                                companionLayout.removeAllViews();
                            }
                        }
                    });
                } catch (Throwable e) {
                    logger.error("ERROR:", e);
                }
            }
        });
    }

    @JavascriptInterface
    public void loadVideo(final String videoUrl, final String clickUrl) {
        logger.debug("loading video: " + videoUrl + " with clickUrl=" + clickUrl);
        // The download runs on the executor, off both the JavaScript thread and the main thread;
        // only the view work is posted back to the main looper.
        WelreNexThreadBridge.executorExecute(executor, new Runnable() {
            @Override
            public void run() {
                try {
                    File paths;
                    // hasPermission checks the manifest's requested permissions. For example, if
                    // WRITE_EXTERNAL_STORAGE is requested on SDK 22, the file goes under external
                    // storage; on SDK 23 or later, or without that request, it goes under the
                    // app's cache directory.
                    if(hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") && Build.VERSION.SDK_INT < 23) {
                        paths = new File(WelreNexFilesBridge.fileGetPath(Environment.getExternalStorageDirectory()) + "/postitial/ads/mopub");
                    } else {
                        paths = new File(WelreNexFilesBridge.fileGetPath(context.getCacheDir()) + "/postitial/ads/mopub");
                    }

                    WelreNexFilesBridge.fileMkdirs(paths);

                    // For example, a URL ending in ".MP4" lowercases to end in ".mp4" and keeps
                    // the suffix, while any other URL gets none. The name is fixed for each
                    // package, so each load writes to the same file.
                    String fileSuffix = videoUrl.toLowerCase().endsWith(".mp4") ? ".mp4" : "";
                    final File path = new File(paths, context.getPackageName() + "-video-cache-file" + fileSuffix);

                    OutputStream fileOutputStream = WelreNexFilesBridge.fileOutputStreamCtor(path);
                    // The main-thread step below is posted only after download returns, so the
                    // player is built from the file once writing has finished.
                    StreamWriter.download(fileOutputStream, videoUrl);

                    final Handler mainHandler = new MainThreadHandler(Looper.getMainLooper());

                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                            videoLayout.setBackgroundColor(Color.BLACK);
                            videoPlayer = new VideoPlayer(context
                                    , adCallback
                                    , Uri.fromFile(path)
                                    , new Callback<Void, Void>() {
                                @Override
                                public Void apply(Void t) {
                                    presenter.onVideoStarted();
                                    return null;
                                }
                            }
                                    , videoLayout
                                    , mainHandler
                                    , executorService
                                    , null
                                    , new Callback<Void, VideoPlayer>() {
                                @Override
                                public Void apply(VideoPlayer t) {
                                    return null;
                                }
                            }
                                    , new Callback<Void, VideoPlayer>() {
                                // This callback, which reports onVideoEnded, pauses the player and
                                // switches contentLayout from videoLayout to companionLayout
                                // before the presenter and videoCallback hear of the end.
                                @Override
                                public Void apply(VideoPlayer t) {
                                    t.pause();
                                    contentLayout.removeAllViews();
                                    RelativeLayout contentLayout2 = contentLayout;
                                    RelativeLayout companion2 = companionLayout;
                                    if (companion2 != null) {
                                        contentLayout2.addView(companion2);
                                    }

                                    presenter.onVideoEnded(false);
                                    videoCallback.apply(t);
                                    return null;
                                }
                            }
                                    , new Callback<Void, Void>() {
                                // A player error is reported to the presenter as a creation
                                // failure.
                                @Override
                                public Void apply(Void t) {
                                    logger.error("ERROR IN VIDEO");
                                    presenter.onCreateFailed(new AdException("ERROR IN VIDEO"));
                                    return null;
                                }
                            }
                                    , 0
                                    , false
                            );
                            // Taps do something only when clickUrl is non-null and non-empty. In
                            // that case the presenter is told the video ended, the click listener
                            // fires, playback pauses, a background and a loading view cover the
                            // video, and the URL opens 100 ms later.
                            videoPlayer.setTouchListener(new Callback<Void, Void>() {
                                public Void apply(Void v) {
                                    try {
                                        if (clickUrl != null && !clickUrl.equals("")) {
                                            presenter.onVideoEnded(false);
                                            logger.debug("Video clicked");
                                            clickListener.onShown();
                                            if (videoPlayer.getVideoView().isPlaying()) {
                                                videoPlayer.getVideoView().pause();
                                            }

                                            RelativeLayout loadingView = (RelativeLayout) (new LoadingViewFactory(context)).createView();
                                            RelativeLayout background = new RelativeLayout(context);
                                            background.setBackgroundColor(-16777216);
                                            RelativeLayout parent = videoLayout;
                                            if (background != null) {
                                                parent.addView(background);
                                            }

                                            parent = videoLayout;
                                            if (loadingView != null) {
                                                parent.addView(loadingView);
                                            }

                                            final Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(clickUrl));
                                            // When the context is not an Activity, three extra
                                            // flags are added to the intent before it is launched.
                                            if (!(context instanceof Activity)) {
                                                addFlagsTracked(intent, 268435456);
                                                addFlagsTracked(intent, 8388608);
                                                addFlagsTracked(intent, 1073741824);
                                            }

                                            (new MainThreadHandler()).postDelayed(new Runnable() {
                                                // Runs 100 ms after the tap, once the loading view
                                                // has been added over the video.
                                                public void run() {
                                                    startActivityTracked(context, intent);
                                                }
                                            }, 100L);
                                        }
                                    } catch (Throwable e) {
                                        logger.error("ERROR", e);
                                    }
                                    return null;
                                }
                            });
                            // The player starts muted and paused, so playback waits until the page
                            // calls startVideo.
                            videoPlayer.mute();
                            videoPlayer.pause();
                            contentLayout.removeAllViews();
                            RelativeLayout contentLayout2 = contentLayout;
                            RelativeLayout videoLayout2 = videoLayout;
                            if (videoLayout2 != null) {
                                contentLayout2.addView(videoLayout2);
                            }

                            // The presenter shows contentLayout, which now holds videoLayout;
                            // onClosed mutes and pauses any player and empties the companion
                            // layout.
                            presenter.onCreated(new AdViewContainer(adCallback, contentLayout)
                                    , new AdStateListener() {
                                @Override
                                public void onShown() {
                                    WebViewAd.matchParent(companionLayout);
                                    if (companionLayout.getChildCount() > 0) {
                                        WebViewAd.matchParent(companionLayout.getChildAt(0));
                                    }
                                }

                                @Override
                                public void onClosed() {
                                    if (videoPlayer != null) {
                                        videoPlayer.mute();
                                        videoPlayer.pause();
                                    }
                                    if (companionLayout.getChildCount() > 0) {
                                        companionLayout.removeAllViews();
                                    }
                                }
                            });
                            } catch (Throwable e) {
                                logger.error("ERROR:", e);
                                // Any failure while building the player or views on the main
                                // thread is reported here, because the outer catches only see
                                // errors from the download step.
                                presenter.onCreateFailed(new AdException("ERROR", e));
                            }
                        }
                    });
                } catch (FileNotFoundException e2) {
                    // FileNotFoundException, MalformedURLException and SocketException are
                    // subclasses of IOException, so they must be caught before it. Each one
                    // reports its own message and clears videoPlayer; the final Throwable branch
                    // reports but leaves videoPlayer unchanged.
                    logger.error("ERROR:", e2);
                    presenter.onCreateFailed(new AdException("FILE NOT FOUND", e2));
                    videoPlayer = null;
                } catch (MalformedURLException e3) {
                    logger.error("ERROR:", e3);
                    presenter.onCreateFailed(new AdException("MalformedURLException", e3));
                    videoPlayer = null;
                } catch (SocketException e4) {
                    logger.error("ERROR:", e4);
                    presenter.onCreateFailed(new AdException("SocketException", e4));
                    videoPlayer = null;
                } catch (IOException e5) {
                    logger.error("ERROR:", e5);
                    presenter.onCreateFailed(new AdException("IOException", e5));
                    videoPlayer = null;
                } catch (Throwable e6) {
                    logger.error("ERROR:", e6);
                    presenter.onCreateFailed(new AdException("ERROR", e6));
                }
            }
        });
    }

    /**
     * Adds a log line around addFlags. A null intent yields an empty object from DexBridge instead
     * of throwing; the callers ignore the return value, because addFlags changes the intent in
     * place.
     */
    private static Intent addFlagsTracked(Intent intent, int flags) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->addFlags(I)Landroid/content/Intent;");
        if (intent == null) {
            return (Intent) DexBridge.generateEmptyObject("Landroid/content/Intent;");
        }
        return intent.addFlags(flags);
    }

    /**
     * Logs the call, returns early on a null intent, records the click with BrandSafetyUtils under
     * the SDK key, and then starts the activity through the bridge.
     */
    private static void startActivityTracked(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        BrandSafetyUtils.detectAdClick(intent, "com.WelreNex");
        WelreNexCameraBridge.activityStartActivity(context, intent);
    }

    /**
     * Looks only at the permissions the app's manifest requests, not at whether they are granted.
     * It returns false when the list is null, when there is no match, or when the package lookup
     * throws.
     */
    public boolean hasPermission(Context context, String permission) {
        logger.debug("hasPermission called");
        boolean result = false;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName()
                    , PackageManager.GET_PERMISSIONS);
            if (packageInfo.requestedPermissions != null) {

                for (String p : packageInfo.requestedPermissions) {
                    if (p.equals(permission)) {
                        return true;
                    }
                }
            }
        } catch (Throwable e) {
            logger.error("ERROR", e);
        }
        return result;
    }
}
