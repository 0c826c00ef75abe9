package com.safedk.android.analytics;

import android.os.SystemClock;

import com.safedk.android.analytics.events.StartTimeStatsEvent;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Times SDK calls per thread. startMeasure opens a measure, stopMeasure closes the latest open
 * one of that signature (and any opened after it and left open by a throw); a stop with no open
 * measure is ignored. While the app is launching, each SDK's time goes to StatsCollector as a
 * StartTimeStatsEvent; a call nested in another call of the same SDK is counted once, in the outer.
 */
public class StartTimeStats {
    private static final String TAG = "StartTimeStats";
    private static final StartTimeStats instance = new StartTimeStats();

    public enum LaunchStatus {
        Application
    }

    private static class Measure {
        final String sdkPackage;
        final String signature;
        final long start = SystemClock.elapsedRealtime();

        Measure(String sdkPackage, String signature) {
            this.sdkPackage = sdkPackage;
            this.signature = signature;
        }
    }

    private final ThreadLocal<List<Measure>> openMeasures = ThreadLocal.withInitial(ArrayList::new);

    private volatile boolean launching = false;
    private LaunchStatus launchStatus;

    public static StartTimeStats getInstance() {
        return instance;
    }

    public void setLaunching(boolean launching, LaunchStatus status) {
        Logger.d(TAG, "Launching " + launching + " (" + status + ")");
        this.launching = launching;
        this.launchStatus = status;
    }

    public void startMeasure(String sdkPackage, String signature) {
        openMeasures.get().add(new Measure(sdkPackage, signature));
    }

    public void stopMeasure(String signature) {
        List<Measure> open = openMeasures.get();
        for (int i = open.size() - 1; i >= 0; i--) {
            Measure measure = open.get(i);
            if (measure.signature.equals(signature)) {
                open.subList(i, open.size()).clear();
                if (launching && !isOpen(open, measure.sdkPackage)) {
                    long duration = SystemClock.elapsedRealtime() - measure.start;
                    StatsCollector.getInstance().addEvent(new StartTimeStatsEvent(measure.sdkPackage, duration));
                }
                return;
            }
        }
    }

    private static boolean isOpen(List<Measure> open, String sdkPackage) {
        for (Measure measure : open) {
            if (measure.sdkPackage.equals(sdkPackage)) {
                return true;
            }
        }
        return false;
    }
}
