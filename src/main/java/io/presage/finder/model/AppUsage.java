/*
 * Records one package's usage span as a package name plus start and end times stored as longs, and
 * can be sent both as a Parcelable and as a Java Serializable. writeToParcel writes the name, then
 * start, then end. AppUsageCreator rebuilds the object through the no-argument constructor and the
 * setters in that same order. toJson emits the same three values under the short keys pname, start
 * and end, and CREATOR is set by initCreator from the static initializer.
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

public class AppUsage implements IFinderResult, Serializable {

    private String packageName;
    private long startTime;
    private long endTime;

    /**
     * Leaves every field at its default (null name, zero times) so that AppUsageCreator can fill
     * them through the setters.
     */
    public AppUsage() {

    }

    public AppUsage(String pname, long start, long end) {
        this.packageName = pname;
        this.startTime = start;
        this.endTime = end;
    }

    public String getPackageName() {
        return packageName;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Two longs follow the string; swapping startTime and endTime here without changing
        // AppUsageCreator would silently swap the two values on read.
        dest.writeString(packageName);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
    }

    public static Parcelable.Creator<AppUsage> CREATOR = null;

    // CREATOR is only assigned when SafeDK reports the SDK as enabled
    static {
        Logger.d("Examplesoft|SafeDK: Execution> Lio/presage/finder/model/AppUsage;-><clinit>()V");
        if (DexBridge.isSDKEnabled("io.presage")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("io.presage", "Lio/presage/finder/model/AppUsage;-><clinit>()V");
            initCreator();
            instance.stopMeasure("Lio/presage/finder/model/AppUsage;-><clinit>()V");
        }
    }

    static void initCreator() {
        CREATOR = new AppUsageCreator();
    }

    @Override
    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("pname", packageName);
            json.put("start", startTime);
            json.put("end", endTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
