package com.google.android.gms.common.util;

/** Stand-in for Google Play services' (gms-common) annotation of members kept visible for tests. */
public @interface VisibleForTesting {
}
