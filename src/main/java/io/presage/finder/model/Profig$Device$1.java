/*
 * Parcelable creator for Profig.Device: createFromParcel delegates to Device's protected Parcel
 * constructor, and newArray returns a Device array of the given length with every slot null.
 */
package io.presage.finder.model;

import android.os.Parcel;
import android.os.Parcelable;

final class Profig$Device$1 implements Parcelable.Creator {


    /**
     * Typed helper that createFromParcel delegates to.
     */
    public Profig.Device readDevice(Parcel parcel) {
        return new Profig.Device(parcel);
    }

    public Profig.Device[] newDeviceArray(int i) {
        return new Profig.Device[i];
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return readDevice(parcel);
    }

    @Override
    public Object[] newArray(int i) {
        return newDeviceArray(i);
    }
}
