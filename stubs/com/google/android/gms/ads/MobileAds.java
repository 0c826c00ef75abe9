// Stand-in for the Google mobile ads SDK's MobileAds entry point. Its feed plays the SDK's ad server: a test
// adds the ad that a load is to get (a NativeAppInstallAd or NativeContentAd for an AdLoader, a creative's
// markup as a String for an AdView or an InterstitialAd, a RewardItem for a rewarded video). A load takes the
// first entry of its kind; with none, it answers no fill (AdRequest.ERROR_CODE_NO_FILL). Callbacks come on the
// main thread, as the SDK's do.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.reward.RewardedVideoAd;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MobileAds {
    public static final List<Object> feed = new ArrayList<Object>();

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAdImpl();
    }

    /** Removes and returns the feed's first entry of one of the kinds, or null (no fill). */
    static Object take(Class<?>... kinds) {
        synchronized (feed) {
            for (Iterator<Object> it = feed.iterator(); it.hasNext(); ) {
                Object ad = it.next();
                for (Class<?> kind : kinds) {
                    if (kind != null && kind.isInstance(ad)) {
                        it.remove();
                        return ad;
                    }
                }
            }
        }
        return null;
    }

    static void onMainThread(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
