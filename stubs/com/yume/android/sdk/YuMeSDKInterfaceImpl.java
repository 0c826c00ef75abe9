// Stand-in for YuMe's SDK (an ad network's SDK that no registry serves); only the members the app calls.
// It makes no network call at all: the ad server URL that the app passes in YuMeAdParams is only
// checked to be an http(s) URL. Init reports INIT_SUCCESS, or INIT_FAILED when a test has set
// initFails. Each prefetch (InitAd, and again after an ad completes) takes one pre-roll from
// prerolls, which a test sets: AD_READY_TO_PLAY, or AD_NOT_READY with EMPTY_AD_IN_CACHE when none is
// left (no fill). It draws nothing: showing a ready ad reports AD_PLAYING, then AD_COMPLETED unless it
// was stopped first (AD_STOPPED). Events arrive on the main looper.
package com.yume.android.sdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.widget.FrameLayout;

import java.util.concurrent.atomic.AtomicInteger;

public class YuMeSDKInterfaceImpl {
    public static final AtomicInteger prerolls = new AtomicInteger();
    public static volatile boolean initFails;

    private YuMeAdBlockType blockType;
    private YuMeAppInterface app;
    private volatile boolean initialized;
    private volatile boolean adReady;
    private volatile boolean playing;

    public boolean YuMeSDK_Init(YuMeAdParams params, YuMeAppInterface appInterface) {
        if (params == null || appInterface == null || TextUtils.isEmpty(params.domainId)
                || !URLUtil.isNetworkUrl(params.adServerUrl)) {
            return false;
        }
        blockType = params.eAdBlockType;
        app = appInterface;
        final boolean fails = initFails;
        post(new Runnable() {
            @Override
            public void run() {
                initialized = !fails;
                report(fails ? YuMeAdEvent.INIT_FAILED : YuMeAdEvent.INIT_SUCCESS, YuMeAdStatus.NONE);
            }
        });
        return true;
    }

    public void YuMeSDK_InitAd() {
        if (!initialized) {
            throw new YuMeException("YuMe SDK is not initialized");
        }
        prefetch();
    }

    public boolean YuMeSDK_IsAdAvailable() {
        return adReady;
    }

    public void YuMeSDK_ShowAd(FrameLayout container) {
        if (!adReady) {
            return;
        }
        adReady = false;
        playing = true;
        post(new Runnable() {
            @Override
            public void run() {
                report(YuMeAdEvent.AD_PLAYING, YuMeAdStatus.NONE);
            }
        });
        post(new Runnable() {
            @Override
            public void run() {
                if (playing) {
                    playing = false;
                    report(YuMeAdEvent.AD_COMPLETED, YuMeAdStatus.NONE);
                    prefetch();
                }
            }
        });
    }

    public void YuMeSDK_StopAd() {
        if (playing) {
            playing = false;
            post(new Runnable() {
                @Override
                public void run() {
                    report(YuMeAdEvent.AD_STOPPED, YuMeAdStatus.NONE);
                }
            });
        }
    }

    private void prefetch() {
        final boolean fill = prerolls.getAndUpdate(n -> n > 0 ? n - 1 : 0) > 0;
        post(new Runnable() {
            @Override
            public void run() {
                adReady = fill;
                report(fill ? YuMeAdEvent.AD_READY_TO_PLAY : YuMeAdEvent.AD_NOT_READY,
                        fill ? YuMeAdStatus.NONE : YuMeAdStatus.EMPTY_AD_IN_CACHE);
            }
        });
    }

    private void report(YuMeAdEvent event, YuMeAdStatus status) {
        app.YuMeApp_EventListener(blockType, event, status);
    }

    private static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
