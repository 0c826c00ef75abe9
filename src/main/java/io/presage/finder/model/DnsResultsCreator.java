/*
 * Turns Parcel data into DnsResults by calling its protected Parcel constructor, which reads the
 * whole task list; the Creator methods only delegate.
 */
package io.presage.finder.model;

import android.os.Parcel;
import android.os.Parcelable;

final class DnsResultsCreator implements Parcelable.Creator<DnsResults> {

    public DnsResults createFromParcel(Parcel source) {
        return readFromParcel(source);
    }

    public DnsResults[] newArray(int size) {
        return createArray(size);
    }

    public DnsResults readFromParcel(Parcel source) {

        return new DnsResults(source);
    }

    public DnsResults[] createArray(int size) {

        return new DnsResults[size];
    }
}
