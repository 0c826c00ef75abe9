/*
 * Parcelable creator for Profig: createFromParcel rebuilds an instance through the protected
 * Parcel constructor, and newArray allocates a typed array of the requested size.
 */
package io.presage.finder.model;

import android.os.Parcel;
import android.os.Parcelable;

final class Profig$1 implements Parcelable.Creator {


    /**
     * Typed helper that createFromParcel delegates to.
     */
    public Profig readProfig(Parcel parcel) {
        return new Profig(parcel);
    }

    public Profig[] newProfigArray(int i) {
        return new Profig[i];
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return readProfig(parcel);
    }

    @Override
    public Object[] newArray(int i) {
        return newProfigArray(i);
    }
}
