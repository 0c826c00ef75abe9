/*
 * Connects the video ad of an AdColonyAdSource to an AdEventsListener. The constructor attaches an
 * AdColony listener through safeWithListener. Each AdColony callback posts a Runnable to the
 * context's poster, so the events listener runs there rather than on the thread that delivered the
 * callback. The static safe* methods wrap each SDK call in a log line, an SDK-enabled check, and
 * start/stop timing around the real call.
 */
package welrenex;

import com.welrenex.android.AdEventsListener;
import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyAdListener;
import com.jirbo.adcolony.AdColonyVideoAd;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class AdColonyVideoListenerBinder {
  public AdColonyVideoListenerBinder(final AdContext context, AdColonyAdSource pluginhandler,
      final AdEventsListener listener) {
    // The returned video ad is discarded. When the SDK is disabled, withListener is never called
    // on the real ad.
    safeWithListener(pluginhandler.getVideoAd(), new AdColonyAdListener() {
      @Override
      public void onAdColonyAdAttemptFinished(final AdColonyAd ad) {
        context.getPoster().post(new Runnable() {
          @Override
          public void run() {
            // The ad's flags are read when the posted runnable runs, not when the callback
            // arrives. Completion is true if skipped, not shown or canceled is true, checked in
            // that order and stopping at the first true. With the SDK disabled all three return
            // false, so false is passed.
            listener.videoCompleted(safeSkipped(ad) || safeNotShown(ad) || safeCanceled(ad));
          }
        });
      }
      
      @Override
      public void onAdColonyAdStarted(final AdColonyAd ad) {
        context.getPoster().post(new Runnable() {
          @Override
          public void run() {
            listener.videoStarted();
          }
        });
      }
    });
  }

  // SafeDK-instrumented calls into AdColony: they return a default value when the SDK is disabled
  public static AdColonyVideoAd safeWithListener(AdColonyVideoAd videoAd, AdColonyAdListener adListener) {
    Logger.d("AdColony|SafeDK: Call> Lcom/jirbo/adcolony/AdColonyVideoAd;->withListener(Lcom/jirbo/adcolony/AdColonyAdListener;)Lcom/jirbo/adcolony/AdColonyVideoAd;");
    if (!DexBridge.isSDKEnabled("com.jirbo.adcolony")) {
      return (AdColonyVideoAd) DexBridge.generateEmptyObject("Lcom/jirbo/adcolony/AdColonyVideoAd;");
    }
    StartTimeStats instance = StartTimeStats.getInstance();
    instance.startMeasure("com.jirbo.adcolony",
        "Lcom/jirbo/adcolony/AdColonyVideoAd;->withListener(Lcom/jirbo/adcolony/AdColonyAdListener;)Lcom/jirbo/adcolony/AdColonyVideoAd;");
    AdColonyVideoAd result = videoAd.withListener(adListener);
    instance.stopMeasure("Lcom/jirbo/adcolony/AdColonyVideoAd;->withListener(Lcom/jirbo/adcolony/AdColonyAdListener;)Lcom/jirbo/adcolony/AdColonyVideoAd;");
    return result;
  }

  /**
   * Follows the same pattern as safeWithListener, with false as the result when the SDK is
   * disabled; safeNotShown and safeSkipped work the same way.
   */
  public static boolean safeCanceled(AdColonyAd ad) {
    Logger.d("AdColony|SafeDK: Call> Lcom/jirbo/adcolony/AdColonyAd;->canceled()Z");
    if (!DexBridge.isSDKEnabled("com.jirbo.adcolony")) {
      return false;
    }
    StartTimeStats instance = StartTimeStats.getInstance();
    instance.startMeasure("com.jirbo.adcolony", "Lcom/jirbo/adcolony/AdColonyAd;->canceled()Z");
    boolean canceled = ad.canceled();
    instance.stopMeasure("Lcom/jirbo/adcolony/AdColonyAd;->canceled()Z");
    return canceled;
  }

  public static boolean safeNotShown(AdColonyAd ad) {
    Logger.d("AdColony|SafeDK: Call> Lcom/jirbo/adcolony/AdColonyAd;->notShown()Z");
    if (!DexBridge.isSDKEnabled("com.jirbo.adcolony")) {
      return false;
    }
    StartTimeStats instance = StartTimeStats.getInstance();
    instance.startMeasure("com.jirbo.adcolony", "Lcom/jirbo/adcolony/AdColonyAd;->notShown()Z");
    boolean notShown = ad.notShown();
    instance.stopMeasure("Lcom/jirbo/adcolony/AdColonyAd;->notShown()Z");
    return notShown;
  }

  public static boolean safeSkipped(AdColonyAd ad) {
    Logger.d("AdColony|SafeDK: Call> Lcom/jirbo/adcolony/AdColonyAd;->skipped()Z");
    if (!DexBridge.isSDKEnabled("com.jirbo.adcolony")) {
      return false;
    }
    StartTimeStats instance = StartTimeStats.getInstance();
    instance.startMeasure("com.jirbo.adcolony", "Lcom/jirbo/adcolony/AdColonyAd;->skipped()Z");
    boolean skipped = ad.skipped();
    instance.stopMeasure("Lcom/jirbo/adcolony/AdColonyAd;->skipped()Z");
    return skipped;
  }
}
