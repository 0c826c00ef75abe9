package com.safedk.android.internal.partials;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/** File access under the com.draratix key (see FilesBridge). */
public class DraraTixFilesBridge {
    private static final String SDK = "com.draratix";

    public static boolean fileExists(File file) {
        return FilesBridge.fileExists(SDK, file);
    }

    public static boolean fileCreateNewFile(File file) throws IOException {
        if (!FilesBridge.isFilesEnabled(SDK)) {
            throw new IOException("File access denied.");
        }
        return file.createNewFile();
    }

    public static FileOutputStream fileOutputStreamCtor(File file) throws FileNotFoundException {
        return FilesBridge.fileOutputStreamCtor(SDK, file);
    }

    public static FileInputStream fileInputStreamCtor(String name) throws FileNotFoundException {
        if (!FilesBridge.isFilesEnabled(SDK)) {
            throw new FileNotFoundException(name);
        }
        return new FileInputStream(name);
    }
}
