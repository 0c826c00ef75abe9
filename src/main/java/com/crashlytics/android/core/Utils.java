/*
 * Trims a directory down to a maximum file count by sorting its listing with a caller's comparator
 * and deleting files from the front of that order. Static initialization builds the shared
 * accept-all filter, but only when the "com.crashlytics" check passes, with start and stop timing
 * calls around it.
 */
package com.crashlytics.android.core;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.internal.partials.CrashlyticsFilesBridge;
import com.safedk.android.utils.Logger;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.Comparator;

final class Utils {
    /**
     * Set once by the static initializer, and the three-argument overload depends on it.
     */
    private static FilenameFilter ALL_FILES_FILTER;

    static {
        Logger.d("Crashlytics|SafeDK: Execution> Lcom/crashlytics/android/core/Utils;-><clinit>()V");
        // The filter is only set up when the SDK is enabled; the run time is measured.
        if (DexBridge.isSDKEnabled("com.crashlytics")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.crashlytics", "Lcom/crashlytics/android/core/Utils;-><clinit>()V");
            safedk_Utils_clinit_537ac8dab44a004b878a727c2ab4f05a();
            instance.stopMeasure("Lcom/crashlytics/android/core/Utils;-><clinit>()V");
        }
    }

    static void safedk_Utils_clinit_537ac8dab44a004b878a727c2ab4f05a() {
        ALL_FILES_FILTER = new AllFilesFilter();
    }

    private Utils() {
    }

    static int capFileCount(File directory, int maxFiles, Comparator<File> comparator) {
        // Delegates with the shared filter, so every file in the directory counts toward the cap.
        return capFileCount(directory, ALL_FILES_FILTER, maxFiles, comparator);
    }

    static int capFileCount(File directory, FilenameFilter filter, int maxFiles, Comparator<File> comparator) {
        int i = 0;
        File[] sessionFiles = CrashlyticsFilesBridge.fileListFiles(directory, filter);
        if (sessionFiles == null) {
            // A null listing is reported as zero retained files.
            return 0;
        }
        int numRetained = sessionFiles.length;
        // The files that sort first are the ones removed; for example, seven files with maxFiles 5
        // lose the first two in comparator order, and 5 is returned.
        Arrays.sort(sessionFiles, comparator);
        int length = sessionFiles.length;
        while (true) {
            int current = i;
            if (current >= length) {
                return numRetained;
            }
            File file = sessionFiles[current];
            if (numRetained <= maxFiles) {
                return numRetained;
            }
            CrashlyticsFilesBridge.fileDelete(file);
            // The count drops without checking whether the delete took effect, so the result
            // reflects removals attempted.
            numRetained--;
            i = current + 1;
        }
    }
}
