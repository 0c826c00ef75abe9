package io.presage.finder;

import android.os.Parcelable;

/** One piece of device data that the SDK collects: parcelable, and given as JSON for upload. */
public interface IFinderResult extends Parcelable {
    String toJson();
}
