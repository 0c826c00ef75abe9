/*
 * Turns Parcel data into an IpTracker by calling its protected Parcel constructor, which reads the
 * timestamp then the type; the Creator methods only delegate.
 */
package io.presage.finder.model;

import android.os.Parcel;
import android.os.Parcelable;

final class IpTrackerCreator implements Parcelable.Creator<IpTracker> {

    public IpTracker createFromParcel(Parcel source) {
        return readFromParcel(source);
    }

    public IpTracker[] newArray(int size) {
        return createArray(size);
    }

    public IpTracker readFromParcel(Parcel source) {

        return new IpTracker(source);
    }

    public IpTracker[] createArray(int size) {

        return new IpTracker[size];
    }
}
