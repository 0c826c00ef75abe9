/*
 * Groups several finder results under one type label, for both Parcel transport and JSON output.
 * Results are added one at a time or replaced all at once through setResults. writeToParcel writes
 * the label followed by the typed list, and CollectionFinderResultCreator uses that label to pick
 * which element creator reads the list back.
 */
package io.presage.finder.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import io.presage.finder.IFinderResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectionFinderResult implements IFinderResult {

    private String type;
    /**
     * Starts as an empty ArrayList; setResults replaces the reference, so later addResult calls go
     * into the caller's list.
     */
    private List<IFinderResult> results;

    public CollectionFinderResult(String type) {
        this.type = type;
        this.results = new ArrayList<>();
    }

    public void addResult(IFinderResult result) {
        results.add(result);
    }

    public void setResults(List<IFinderResult> results) {
        this.results = results;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        // writeTypedList stores no element class names, so the reader must already know the
        // element type; that is why type is written first.
        dest.writeTypedList(results);
    }

    public static Parcelable.Creator<CollectionFinderResult> CREATOR = null;

    // CREATOR is only assigned when SafeDK reports the SDK as enabled
    static {
        Logger.d("Examplesoft|SafeDK: Execution> Lio/presage/finder/model/CollectionFinderResult;-><clinit>()V");
        if (DexBridge.isSDKEnabled("io.presage")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("io.presage", "Lio/presage/finder/model/CollectionFinderResult;-><clinit>()V");
            initCreator();
            instance.stopMeasure("Lio/presage/finder/model/CollectionFinderResult;-><clinit>()V");
        }
    }

    static void initCreator() {
        CREATOR = new CollectionFinderResultCreator();
    }

    @Override
    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            JSONArray arr = new JSONArray();
            for (IFinderResult r : results) {
                // Each element's JSON string is parsed back so it nests as an object rather than a
                // quoted string. The type label never appears in the JSON, and a parse failure
                // jumps to the catch, leaving out the content key.
                arr.put(new JSONObject(r.toJson()));
            }
            json.put("content", arr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
