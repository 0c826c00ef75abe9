/*
 * Turns Parcel data into a DnsResult.Ip by calling its protected Parcel constructor, which the
 * shared package makes reachable; the Creator methods only delegate.
 */
package io.presage.finder.model;

import android.os.Parcel;
import android.os.Parcelable;

final class DnsResultIpCreator implements Parcelable.Creator<DnsResult.Ip> {

    public DnsResult.Ip createFromParcel(Parcel source) {
        return readFromParcel(source);
    }

    public DnsResult.Ip[] newArray(int size) {
        return createArray(size);
    }

    public DnsResult.Ip readFromParcel(Parcel source) {

        return new DnsResult.Ip(source);
    }

    public DnsResult.Ip[] createArray(int size) {

        return new DnsResult.Ip[size];
    }
}
