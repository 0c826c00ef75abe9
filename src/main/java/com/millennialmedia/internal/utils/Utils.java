package com.millennialmedia.internal.utils;

public class Utils {
    /** True for null and for text of blanks only. */
    public static boolean isEmpty(String value) {
        return value == null || value.trim().isEmpty();
    }
}
