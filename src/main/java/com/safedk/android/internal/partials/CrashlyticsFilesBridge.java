package com.safedk.android.internal.partials;

import java.io.File;
import java.io.FilenameFilter;

/** File access under the com.crashlytics key (see FilesBridge). */
public class CrashlyticsFilesBridge {
    /** A denied listing is empty. */
    public static File[] fileListFiles(File directory, FilenameFilter filter) {
        return FilesBridge.isFilesEnabled("com.crashlytics") ? directory.listFiles(filter) : new File[0];
    }

    public static boolean fileDelete(File file) {
        return FilesBridge.isFilesEnabled("com.crashlytics") && file.delete();
    }
}
