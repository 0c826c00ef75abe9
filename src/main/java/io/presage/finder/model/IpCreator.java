/*
 * Turns Parcel data into the top-level Ip through its protected Parcel constructor, which reads
 * the timestamp then the address; the Creator methods only delegate.
 */
package io.presage.finder.model;

import android.os.Parcel;
import android.os.Parcelable;

final class IpCreator implements Parcelable.Creator<Ip> {

    public Ip createFromParcel(Parcel source) {
        return readFromParcel(source);
    }

    public Ip[] newArray(int size) {
        return createArray(size);
    }

    public Ip readFromParcel(Parcel source) {

        return new Ip(source);
    }

    public Ip[] createArray(int size) {

        return new Ip[size];
    }
}
