/*
 * Wraps a list of DnsResult tasks for Parcel transport and JSON output. The list is written with
 * writeTypedList and read back through DnsResult.CREATOR in the protected Parcel constructor,
 * which DnsResultsCreator calls. toJson puts each task's parsed JSON into a tasks array, in list
 * order.
 */
package io.presage.finder.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import io.presage.finder.IFinderResult;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DnsResults implements IFinderResult {

    private List<DnsResult> tasks;

    public DnsResults(List<DnsResult> tasks) {
        this.tasks = tasks;
    }

    protected DnsResults(Parcel in) {
        // Each element is built by DnsResult.CREATOR, which DnsResult's static initializer fills
        // through initCreator.
        tasks = in.createTypedArrayList(DnsResult.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(tasks);
    }

    public static Parcelable.Creator<DnsResults> CREATOR = null;

    // CREATOR is only assigned when SafeDK reports the SDK as enabled
    static {
        Logger.d("Examplesoft|SafeDK: Execution> Lio/presage/finder/model/DnsResults;-><clinit>()V");
        if (DexBridge.isSDKEnabled("io.presage")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("io.presage", "Lio/presage/finder/model/DnsResults;-><clinit>()V");
            initCreator();
            instance.stopMeasure("Lio/presage/finder/model/DnsResults;-><clinit>()V");
        }
    }

    static void initCreator() {
        CREATOR = new DnsResultsCreator();
    }

    @Override
    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            JSONArray arr = new JSONArray();
            for (int i = 0; i < tasks.size(); i++) {
                // Parsing each task's string back into a JSONObject nests it as an object; a parse
                // failure skips the remaining tasks, and the tasks key is never added.
                arr.put(i, new JSONObject(tasks.get(i).toJson()));
            }
            json.put("tasks", arr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
