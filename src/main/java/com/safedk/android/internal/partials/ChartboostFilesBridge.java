package com.safedk.android.internal.partials;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

/** File access under the com.chartboost key (see FilesBridge). */
public class ChartboostFilesBridge {
    public static FileInputStream fileInputStreamCtor(File file) throws FileNotFoundException {
        if (!FilesBridge.isFilesEnabled("com.chartboost")) {
            throw new FileNotFoundException(file.getPath());
        }
        return new FileInputStream(file);
    }
}
