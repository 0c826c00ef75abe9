/*
 * Tracks which activities are started and which one is resumed by receiving the application's
 * activity lifecycle callbacks, and calls two optional listeners when the first activity starts
 * and when the last one stops. Each framework callback checks DexBridge.isSDKEnabled, then wraps
 * the matching handle method in a StartTimeStats start and stop pair, so per-event state changes
 * happen only in the handle methods. Activities are keyed by the hash code of their class, not by
 * instance, so two live instances of one class give two equal entries. Listeners set after a start
 * or stop has passed miss it, since nothing is replayed.
 */
package io.presage.case_;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import io.presage.goto_.Maxima;
import io.presage.goto_.SaishuKusanagi;

import java.util.ArrayList;
import java.util.List;

public class KyoKusanagi implements Application.ActivityLifecycleCallbacks {
    /**
     * Used as the log tag by every handle method; it is null if initTag never ran.
     */
    public static String TAG = null;
    /**
     * Both listener fields are null until their setters run, and each call site checks for null
     * before notifying.
     */
    private FirstStartListener firstStartListener;
    private AllStoppedListener allStoppedListener;
    /**
     * One boxed class hash per started and not yet stopped activity, duplicates kept, so size is
     * the started count; it stays null if the constructor returned early, and the started and
     * stopped handlers need it non-null.
     */
    private List<Integer> startedActivityHashes;
    /**
     * Class hash of the most recently resumed activity, or 0 when none is resumed or that activity
     * has paused.
     */
    private int resumedActivityHash;

    // The tag is only set when the SDK is enabled in SafeDK.
    static {
        Logger.d("Ogury|SafeDK: Execution> Lio/presage/case/KyoKusanagi;-><clinit>()V");
        if (DexBridge.isSDKEnabled("io.presage")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("io.presage", "Lio/presage/case/KyoKusanagi;-><clinit>()V");
            initTag();
            instance.stopMeasure("Lio/presage/case/KyoKusanagi;-><clinit>()V");
        }
    }

    static void initTag() {
        TAG = KyoKusanagi.class.getSimpleName();
    }

    public interface FirstStartListener {
        void onFirstActivityStarted(Activity activity);
    }

    public interface AllStoppedListener {
        void onLastActivityStopped(Activity activity);
    }

    // When the SDK is disabled the fields stay uninitialized.
    private KyoKusanagi(StartTimeStats stats) {
        Logger.d("Ogury|SafeDK: Execution> Lio/presage/case/KyoKusanagi;-><init>()V");
        // The call both checks the SDK and starts the measure, so a false result skips field setup
        // and leaves no open measure.
        if (!DexBridge.startMeasureIfSDKEnabled("io.presage|Lio/presage/case/KyoKusanagi;-><init>()V")) {
            return;
        }
        this.startedActivityHashes = new ArrayList();
        this.resumedActivityHash = 0;
    }

    /**
     * A call to this(...) must be the first statement, so logging before it is done inside the
     * argument expression; the measure begun in the private constructor is stopped only after that
     * constructor returns.
     */
    public KyoKusanagi() {
        this(logConstructionAndGetStats());
        StartTimeStats.getInstance().stopMeasure("Lio/presage/case/KyoKusanagi;-><init>()V");
    }

    private static StartTimeStats logConstructionAndGetStats() {
        Logger.d("Ogury|SafeDK: Execution> Lio/presage/case/KyoKusanagi;-><init>()V");
        return StartTimeStats.getInstance();
    }

    /**
     * Each setter replaces the earlier listener, and null turns that notification off.
     */
    public void setFirstStartListener(FirstStartListener firstStartListener) {
        this.firstStartListener = firstStartListener;
    }

    public void setAllStoppedListener(AllStoppedListener allStoppedListener) {
        this.allStoppedListener = allStoppedListener;
    }

    int getResumedActivityHash() {
        return this.resumedActivityHash;
    }

    /**
     * Counts entries, not distinct classes: two started instances of one class give 2.
     */
    int getStartedActivityCount() {
        return this.startedActivityHashes.size();
    }

    /**
     * Does nothing, though onActivityCreated still logs and times the call.
     */
    public void handleActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    public void handleActivityStarted(Activity activity) {
        if (activity != null) {
            SaishuKusanagi.debug(TAG, String.format("%s started (%s)", new Object[]{activity.getClass().getName(), Integer.valueOf(activity.getClass().hashCode())}));
            // Added before the count check below, so the count already includes this activity.
            this.startedActivityHashes.add(Integer.valueOf(activity.getClass().hashCode()));
            // A count of 1 right after the add means the list was empty, so this fires again each
            // time the app comes back from all stopped, e.g. [] then start gives [h] and fires; it
            // also needs Maxima.a to return false for the application context.
            if (getStartedActivityCount() == 1 && !Maxima.a(activity.getApplicationContext()) && this.firstStartListener != null) {
                this.firstStartListener.onFirstActivityStarted(activity);
            }
        }
    }

    public void handleActivityResumed(Activity activity) {
        if (activity != null) {
            SaishuKusanagi.debug(TAG, String.format("%s resumed (%s)", new Object[]{activity.getClass().getName(), Integer.valueOf(activity.getClass().hashCode())}));
            // Overwritten on every resume, so the last resumed activity wins.
            this.resumedActivityHash = activity.getClass().hashCode();
        }
    }

    public void handleActivityPaused(Activity activity) {
        if (activity != null) {
            SaishuKusanagi.debug(TAG, String.format("%s paused (%s)", new Object[]{activity.getClass().getName(), Integer.valueOf(activity.getClass().hashCode())}));
            // Clears only when the paused class matches: with hash 7 resumed, a pause of an
            // activity whose class hash is 3 leaves 7 in place.
            if (activity.getClass().hashCode() == this.resumedActivityHash) {
                this.resumedActivityHash = 0;
            }
        }
    }

    public void handleActivityStopped(Activity activity) {
        if (activity != null) {
            SaishuKusanagi.debug(TAG, String.format("%s stopped (%s)", new Object[]{activity.getClass().getName(), Integer.valueOf(activity.getClass().hashCode())}));
            // Boxing picks the List.remove(Object) overload; a plain int would remove by index
            // instead. Only the first equal entry goes, so [5, 5] becomes [5].
            this.startedActivityHashes.remove(Integer.valueOf(activity.getClass().hashCode()));
            // Fires each time the list becomes empty, and also on a stop that finds nothing to
            // remove while the list is already empty.
            if (this.startedActivityHashes.isEmpty() && this.allStoppedListener != null) {
                this.allStoppedListener.onLastActivityStopped(activity);
            }
        }
    }

    /**
     * Both remaining handlers are empty, so save-state and destroy events do not change the
     * tracked state.
     */
    public void handleActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    public void handleActivityDestroyed(Activity activity) {
    }

    // Each callback is skipped while the SDK is disabled and timed otherwise.
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Logger.d("Ogury|SafeDK: Execution> Lio/presage/case/KyoKusanagi;->onActivityCreated(Landroid/app/Activity;Landroid/os/Bundle;)V");
        if (!DexBridge.isSDKEnabled("io.presage")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("io.presage",
                "Lio/presage/case/KyoKusanagi;->onActivityCreated(Landroid/app/Activity;Landroid/os/Bundle;)V");
        handleActivityCreated(activity, savedInstanceState);
        instance.stopMeasure("Lio/presage/case/KyoKusanagi;->onActivityCreated(Landroid/app/Activity;Landroid/os/Bundle;)V");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Logger.d("Ogury|SafeDK: Execution> Lio/presage/case/KyoKusanagi;->onActivityStarted(Landroid/app/Activity;)V");
        if (!DexBridge.isSDKEnabled("io.presage")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("io.presage", "Lio/presage/case/KyoKusanagi;->onActivityStarted(Landroid/app/Activity;)V");
        // Listener calls run inside handleActivityStarted and handleActivityStopped, so their time
        // falls within this measure; if a handler throws, stopMeasure is not reached.
        handleActivityStarted(activity);
        instance.stopMeasure("Lio/presage/case/KyoKusanagi;->onActivityStarted(Landroid/app/Activity;)V");
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Logger.d("Ogury|SafeDK: Execution> Lio/presage/case/KyoKusanagi;->onActivityResumed(Landroid/app/Activity;)V");
        if (!DexBridge.isSDKEnabled("io.presage")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("io.presage", "Lio/presage/case/KyoKusanagi;->onActivityResumed(Landroid/app/Activity;)V");
        handleActivityResumed(activity);
        instance.stopMeasure("Lio/presage/case/KyoKusanagi;->onActivityResumed(Landroid/app/Activity;)V");
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Logger.d("Ogury|SafeDK: Execution> Lio/presage/case/KyoKusanagi;->onActivityPaused(Landroid/app/Activity;)V");
        if (!DexBridge.isSDKEnabled("io.presage")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("io.presage", "Lio/presage/case/KyoKusanagi;->onActivityPaused(Landroid/app/Activity;)V");
        handleActivityPaused(activity);
        instance.stopMeasure("Lio/presage/case/KyoKusanagi;->onActivityPaused(Landroid/app/Activity;)V");
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Logger.d("Ogury|SafeDK: Execution> Lio/presage/case/KyoKusanagi;->onActivityStopped(Landroid/app/Activity;)V");
        if (!DexBridge.isSDKEnabled("io.presage")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("io.presage", "Lio/presage/case/KyoKusanagi;->onActivityStopped(Landroid/app/Activity;)V");
        // The stopped handler is what empties the list and notifies the all-stopped listener.
        handleActivityStopped(activity);
        instance.stopMeasure("Lio/presage/case/KyoKusanagi;->onActivityStopped(Landroid/app/Activity;)V");
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        Logger.d("Ogury|SafeDK: Execution> Lio/presage/case/KyoKusanagi;->onActivitySaveInstanceState(Landroid/app/Activity;Landroid/os/Bundle;)V");
        if (!DexBridge.isSDKEnabled("io.presage")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("io.presage",
                "Lio/presage/case/KyoKusanagi;->onActivitySaveInstanceState(Landroid/app/Activity;Landroid/os/Bundle;)V");
        handleActivitySaveInstanceState(activity, outState);
        instance.stopMeasure("Lio/presage/case/KyoKusanagi;->onActivitySaveInstanceState(Landroid/app/Activity;Landroid/os/Bundle;)V");
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Logger.d("Ogury|SafeDK: Execution> Lio/presage/case/KyoKusanagi;->onActivityDestroyed(Landroid/app/Activity;)V");
        if (!DexBridge.isSDKEnabled("io.presage")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("io.presage",
                "Lio/presage/case/KyoKusanagi;->onActivityDestroyed(Landroid/app/Activity;)V");
        // An activity destroyed without a prior stop event keeps its entry, because only
        // handleActivityStopped removes entries.
        handleActivityDestroyed(activity);
        instance.stopMeasure("Lio/presage/case/KyoKusanagi;->onActivityDestroyed(Landroid/app/Activity;)V");
    }
}
