/*
 * Rebuilds Account objects from a Parcel, reading name then type to mirror Account.writeToParcel;
 * the Parcelable.Creator methods only delegate to readFromParcel and createArray.
 */
package io.presage.finder.model;

import android.os.Parcel;
import android.os.Parcelable;

final class AccountCreator implements Parcelable.Creator {

    public Account createFromParcel(Parcel source) {
        return readFromParcel(source);
    }

    public Account[] newArray(int size) {
        return createArray(size);
    }

    public Account readFromParcel(Parcel source) {

        final String name = source.readString();
        final String type = source.readString();

        return new Account(name, type);
    }

    public Account[] createArray(int size) {

        return new Account[size];
    }
}
