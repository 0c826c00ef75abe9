package com.safedk.android.internal.partials;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/** File access under the com.WelreNex key (see FilesBridge). */
public class WelreNexFilesBridge {
    private static final String SDK = "com.WelreNex";

    public static String fileGetPath(File file) {
        return FilesBridge.fileGetPath(SDK, file);
    }

    public static boolean fileMkdirs(File file) {
        return FilesBridge.fileMkdirs(SDK, file);
    }

    public static boolean fileCanRead(File file) {
        return FilesBridge.isFilesEnabled(SDK) && file.canRead();
    }

    public static boolean fileCanWrite(File file) {
        return FilesBridge.isFilesEnabled(SDK) && file.canWrite();
    }

    public static boolean fileCanExecute(File file) {
        return FilesBridge.isFilesEnabled(SDK) && file.canExecute();
    }

    public static FileOutputStream fileOutputStreamCtor(File file) throws FileNotFoundException {
        return FilesBridge.fileOutputStreamCtor(SDK, file);
    }
}
