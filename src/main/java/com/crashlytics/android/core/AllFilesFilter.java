/*
 * Accepts every file name, giving a filter that lists the whole contents of a directory.
 */
package com.crashlytics.android.core;

import java.io.File;
import java.io.FilenameFilter;

final class AllFilesFilter implements FilenameFilter {
    AllFilesFilter() {
    }

    @Override
    public boolean accept(File dir, String name) {
        return true;
    }
}
