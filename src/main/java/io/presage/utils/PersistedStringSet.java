package io.presage.utils;

import android.content.Context;

import io.presage.util.PersistedSet;

/** Another name of PersistedSet. */
public class PersistedStringSet extends PersistedSet {
    public PersistedStringSet(Context context, String prefsKey) {
        super(context, prefsKey);
    }
}
