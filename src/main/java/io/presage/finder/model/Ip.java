/*
 * Records one visited IP address with its timestamp, and can be sent both as a Parcelable and as a
 * Java Serializable. The Parcel form puts the timestamp first and the address second, and the
 * protected Parcel constructor, reached through IpCreator, reads them in that order. toJson uses
 * the keys timestamp and ip_visit.
 */
package io.presage.finder.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import io.presage.finder.IFinderResult;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Ip implements IFinderResult, Serializable {

    private String ipVisit;
    /**
     * Boxed Long: writeToParcel unboxes it with writeLong, and the Parcel constructor boxes the
     * long it reads.
     */
    private Long timestamp;

    /**
     * Arguments come timestamp first, then address, the reverse of the field declarations.
     */
    public Ip(Long timestamp, String ipVisit) {
        this.timestamp = timestamp;
        this.ipVisit = ipVisit;
    }

    protected Ip(Parcel in) {
        timestamp = in.readLong();
        ipVisit = in.readString();
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public String getIpVisit() {
        return ipVisit;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(timestamp);
        dest.writeString(ipVisit);
    }

    public static Parcelable.Creator<Ip> CREATOR = null;

    // CREATOR is only assigned when SafeDK reports the SDK as enabled
    static {
        Logger.d("Examplesoft|SafeDK: Execution> Lio/presage/finder/model/Ip;-><clinit>()V");
        if (DexBridge.isSDKEnabled("io.presage")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("io.presage", "Lio/presage/finder/model/Ip;-><clinit>()V");
            initCreator();
            instance.stopMeasure("Lio/presage/finder/model/Ip;-><clinit>()V");
        }
    }

    static void initCreator() {
        CREATOR = new IpCreator();
    }

    @Override
    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            // A null timestamp or address drops that key, because put removes the mapping when
            // given a null value.
            json.put("timestamp", timestamp);
            json.put("ip_visit", ipVisit);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
