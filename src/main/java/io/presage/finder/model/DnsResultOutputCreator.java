/*
 * Turns Parcel data into a DnsResult.Output through its protected Parcel constructor, which reads
 * the Ip list; the Creator methods only delegate.
 */
package io.presage.finder.model;

import android.os.Parcel;
import android.os.Parcelable;

final class DnsResultOutputCreator implements Parcelable.Creator<DnsResult.Output> {

    public DnsResult.Output createFromParcel(Parcel source) { return readFromParcel(source); }

    public DnsResult.Output[] newArray(int size) { return createArray(size); }

    public DnsResult.Output readFromParcel(Parcel source) {

        return new DnsResult.Output(source);
    }

    public DnsResult.Output[] createArray(int size) { return new DnsResult.Output[size]; }
}
