/*
 * Pairs a timestamp with a type label, and carries them both through a Parcel and as JSON under
 * the keys timestamp and type. The Parcel form writes the timestamp and then the type.
 * IpTrackerCreator rebuilds the object through the protected Parcel constructor in that order, not
 * through the no-argument constructor and setters. CREATOR is assigned by initCreator from the
 * static initializer.
 */
package io.presage.finder.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import io.presage.finder.IFinderResult;

import org.json.JSONException;
import org.json.JSONObject;

public class IpTracker implements IFinderResult {

    private Long timestamp;
    private String type;

    public IpTracker(Long timestamp, String type) {
        this.timestamp = timestamp;
        this.type = type;
    }

    /**
     * Leaves timestamp and type null until the setters run.
     */
    public IpTracker() {

    }

    protected IpTracker(Parcel in) {
        timestamp = in.readLong();
        type = in.readString();
    }

    public Long getTimestamp() {
        return timestamp;
    }

    /**
     * Takes a primitive long and boxes it, so this setter cannot store null.
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boxed timestamp is unboxed here; the order must match the Parcel constructor, which
        // reads the long first.
        dest.writeLong(timestamp);
        dest.writeString(type);
    }

    public static Parcelable.Creator<IpTracker> CREATOR = null;

    // CREATOR is only assigned when SafeDK reports the SDK as enabled
    static {
        Logger.d("Examplesoft|SafeDK: Execution> Lio/presage/finder/model/IpTracker;-><clinit>()V");
        if (DexBridge.isSDKEnabled("io.presage")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("io.presage", "Lio/presage/finder/model/IpTracker;-><clinit>()V");
            initCreator();
            instance.stopMeasure("Lio/presage/finder/model/IpTracker;-><clinit>()V");
        }
    }

    static void initCreator() {
        CREATOR = new IpTrackerCreator();
    }

    @Override
    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("timestamp", timestamp);
            json.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
