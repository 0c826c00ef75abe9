/*
 * Parcelable creator for Profig.Screen: createFromParcel delegates to Screen's protected Parcel
 * constructor, and newArray returns a Screen array of the given length with every slot null.
 */
package io.presage.finder.model;

import android.os.Parcel;
import android.os.Parcelable;

final class Profig$Screen$1 implements Parcelable.Creator {


    /**
     * Typed helper that createFromParcel delegates to.
     */
    public Profig.Screen readScreen(Parcel parcel) {
        return new Profig.Screen(parcel);
    }

    public Profig.Screen[] newScreenArray(int i) {
        return new Profig.Screen[i];
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return readScreen(parcel);
    }

    @Override
    public Object[] newArray(int i) {
        return newScreenArray(i);
    }
}
