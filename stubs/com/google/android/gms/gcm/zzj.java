package com.google.android.gms.gcm;

import android.os.Parcel;
import android.os.Parcelable;

/** Stand-in for Google Play services' (GCM) creator of PendingCallback, which reads it back from a Parcel. */
final class zzj implements Parcelable.Creator<PendingCallback> {
    @Override
    public PendingCallback createFromParcel(Parcel parcel) {
        return new PendingCallback(parcel);
    }

    @Override
    public PendingCallback[] newArray(int size) {
        return new PendingCallback[size];
    }
}
