/*
 * Delays creating the YuMe manager until init and forwards calls to it once it exists. Before
 * that, every forwarding method does nothing, and isAdAvailable returns false. An activity given
 * early is kept and applied when init creates the manager. A listener given before init is not
 * kept. An unsupported API level sets disabled, so init never tries again, while other init errors
 * leave the manager null, so a later init can retry.
 */
package welrenex;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import com.yume.android.sdk.YuMeException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LazyAdManager {

    private boolean disabled;
    private YuMeAdManager yumeManager;
    private final Context context;
    private final String domainId;
    private final String placement;
    private Activity activity;
    private static Logger logger = LoggerFactory.getLogger(LazyAdManager.class);

    /**
     * Forwards to YuMeAdManager.cancelAd, which reports onAdFinished(true) to the current listener
     * before stopping the SDK.
     */
    public void cancelAd() {
        if (yumeManager != null) {
            try {
                yumeManager.cancelAd();
            } catch (YuMeException e) {
                logger.error("ERROR:", e);
            }
        }
    }

    public LazyAdManager(final Context context, final String domainId, final String placement) {
        this.context = context;
        this.domainId = domainId;
        this.placement = placement;
    }

    public synchronized void init() {
        // Repeat calls return here, so only one manager is created; release keeps the reference
        // too, so after release init also returns here.
        if (yumeManager != null || disabled) {
            return;
        }
        try {
            // The manager runs this callback on an INIT_FAILED event from the SDK, which comes
            // after the constructor returns.
            yumeManager = new YuMeAdManager(context, domainId, placement, new Callback<Void, Void>() {
                @Override
                public Void apply(final Void aVoid) {
                    logger.debug("INIT FAILED DISABLING");
                    release();
                    return null;
                }
            });
            // Hands over an activity that was set before the manager existed.
            if (activity != null) {
                yumeManager.setActivity(activity);
            }
        } catch (UnsupportedApiException e) {
            logger.error("ERROR:", e);
            disabled = true;
        } catch (YuMeException e) {
            logger.error("ERROR:", e);
        } catch (InitFailedException e) {
            logger.error("ERROR:", e);
        }
    }

    /**
     * Detaches the activity and stops any ad but keeps the manager.
     */
    public synchronized void release() {
        if (yumeManager != null) {
            try {
                yumeManager.setActivity(null);
                yumeManager.stopAd();
            } catch (YuMeException e) {
                logger.error("ERROR:", e);
            }
        }
    }

    public synchronized void setActivity(Activity activity) {
        this.activity = activity;
        if (yumeManager != null) {
            yumeManager.setActivity(activity);
        }
    }

    public synchronized void clearActivity() {
        activity = null;
        if (yumeManager != null) {
            yumeManager.setActivity(null);
        }
    }

    /**
     * With no manager yet the listener is dropped, so this must be called again after init for
     * callbacks to arrive.
     */
    public synchronized void setListener(final AdCallback listener) {
        if (yumeManager != null) {
            yumeManager.setListener(listener);
        }
    }

    public synchronized void showAd(FrameLayout container) {
        if (yumeManager != null) {
            yumeManager.showAd(container);
        }
    }

    /**
     * Returns false both when there is no manager and when the SDK throws.
     */
    public synchronized boolean isAdAvailable(boolean streaming) {
        if (yumeManager != null) {
            try {
                return yumeManager.isAdAvailable(streaming);
            } catch (YuMeException e) {
                logger.error("ERROR:", e);
                return false;
            }
        }
        return false;
    }

    /**
     * wasCanceled is true when an ad was stopped or cancelled and false when it played to
     * completion.
     */
    public static interface AdCallback {
        public void onAdPlaying();

        public void onAdFinished(boolean wasCanceled);

        public void onAdClicked();
    }
}
