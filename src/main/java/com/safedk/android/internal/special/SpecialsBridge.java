package com.safedk.android.internal.special;

import java.util.Hashtable;

/** Calls that SafeDK routes for an SDK without a gate. */
public class SpecialsBridge {
    public static void hashtablePut(Hashtable<String, Object> table, String key, boolean value) {
        table.put(key, value);
    }
}
