package io.presage.finder.model;

import android.os.Parcel;
import android.os.Parcelable;

final class DnsResultCreator implements Parcelable.Creator<DnsResult> {
    public DnsResult createFromParcel(Parcel source) {
        return new DnsResult(source);
    }

    public DnsResult[] newArray(int size) {
        return new DnsResult[size];
    }
}
