package com.google.android.gms.common.internal;

import android.os.Parcelable;

/** Stand-in for Google Play services' (gms-common) marker of the Parcelables it finds by reflection. */
public interface ReflectedParcelable extends Parcelable {
}
