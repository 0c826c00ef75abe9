package com.safedk.android.internal.partials;

import java.io.File;

/** File access under the com.mobvista key (see FilesBridge). */
public class MobvistaFilesBridge {
    public static String fileGetPath(File file) {
        return FilesBridge.fileGetPath("com.mobvista", file);
    }
}
