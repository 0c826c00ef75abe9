package com.facebook.ads.internal.k;

import android.text.TextUtils;

import java.util.Set;

/**
 * String helpers.
 */
public class aj {
    /** The strings joined by the separator, e.g. {"a","b"} and "," give "a,b". */
    public static String a(Set<String> strings, String separator) {
        return TextUtils.join(separator, strings);
    }
}
