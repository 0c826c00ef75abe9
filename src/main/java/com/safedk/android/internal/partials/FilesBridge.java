package com.safedk.android.internal.partials;

import com.safedk.android.SafeDK2;
import com.safedk.android.internal.SdkToggles;
import com.safedk.android.utils.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * The files gate of each SDK, and the file operations that several per-SDK bridges share. A
 * denied operation fails the way the wrapped call fails: false, "" or FileNotFoundException.
 */
public class FilesBridge {
    public static boolean isFilesEnabled(String sdkPackage) {
        SdkToggles toggles = SafeDK2.getInstance().getSdkConfig(sdkPackage);
        boolean enabled = toggles.isEnabled("master") && toggles.isEnabled("files");
        if (!enabled) {
            Logger.d("SafeDKFiles", "Partial-Files> blocked for " + sdkPackage);
        }
        return enabled;
    }

    static String fileGetPath(String sdkPackage, File file) {
        return isFilesEnabled(sdkPackage) ? file.getPath() : "";
    }

    static boolean fileExists(String sdkPackage, File file) {
        return isFilesEnabled(sdkPackage) && file.exists();
    }

    static boolean fileMkdirs(String sdkPackage, File file) {
        return isFilesEnabled(sdkPackage) && file.mkdirs();
    }

    static FileOutputStream fileOutputStreamCtor(String sdkPackage, File file) throws FileNotFoundException {
        if (!isFilesEnabled(sdkPackage)) {
            throw new FileNotFoundException(file.getPath());
        }
        return new FileOutputStream(file);
    }
}
