/*
 * Rebuilds an AppUsage from a Parcel by creating an empty instance and then setting name, start
 * and end, the order AppUsage.writeToParcel writes them; the Creator methods only delegate.
 */
package io.presage.finder.model;

import android.os.Parcel;
import android.os.Parcelable;

final class AppUsageCreator implements Parcelable.Creator {

    public AppUsage createFromParcel(Parcel source) {
        return readFromParcel(source);
    }

    public AppUsage[] newArray(int size) {
        return createArray(size);
    }

    public AppUsage readFromParcel(Parcel source) {

        AppUsage au = new AppUsage();
        au.setPackageName(source.readString());
        au.setStartTime(source.readLong());
        au.setEndTime(source.readLong());
        return au;
    }

    public AppUsage[] createArray(int size) {

        return new AppUsage[size];
    }
}
