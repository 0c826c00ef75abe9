/*
 * Reads a CollectionFinderResult back from a Parcel, choosing the element creator from the type
 * string written ahead of the list.
 */
package io.presage.finder.model;

import android.os.Parcel;
import android.os.Parcelable;

import io.presage.finder.IFinderResult;

import java.util.ArrayList;
import java.util.List;

final class CollectionFinderResultCreator implements Parcelable.Creator {

    public CollectionFinderResult createFromParcel(Parcel source) {
        return readFromParcel(source);
    }

    public CollectionFinderResult[] newArray(int size) {
        return createArray(size);
    }

    public CollectionFinderResult readFromParcel(Parcel source) {

        final String type = source.readString();
        CollectionFinderResult finderResult = new CollectionFinderResult(type);

        List<IFinderResult> finderResults = new ArrayList<>();

        // Only three labels are understood: android_accounts reads Account elements, apps reads
        // App elements, and ips reads the top-level Ip class of this package, not DnsResult.Ip.
        // Any other label leaves the result with an empty list and the list data unread in the
        // Parcel.
        switch (type) {
            case "android_accounts":
                for (Account account : source.createTypedArrayList(Account.CREATOR)) {
                    finderResults.add(account);
                }
                break;
            case "apps":
                for (App app : source.createTypedArrayList(App.CREATOR)) {
                    finderResults.add(app);
                }
                break;
            case "ips":
                for (Ip ip : source.createTypedArrayList(Ip.CREATOR)) {
                    finderResults.add(ip);
                }
                break;
        }

        finderResult.setResults(finderResults);

        return finderResult;
    }

    public CollectionFinderResult[] createArray(int size) {

        return new CollectionFinderResult[size];
    }
}
