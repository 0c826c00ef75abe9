/*
 * Holds one account's name and type, and flattens them both to a Parcel and to a JSON string.
 * writeToParcel writes name then type, and AccountCreator reads them back in that same order, so
 * the two must change together. CREATOR is filled by initCreator from the static initializer,
 * after DexBridge.isSDKEnabled reports the "io.presage" key as enabled.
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

public class Account implements IFinderResult {

    private String name;
    private String type;

    public Account(String name, String type) {
        this.name = name;
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(type);
    }

    /**
     * Stays null until initCreator runs; it is public and non-final so initCreator can assign it
     * after the class loads.
     */
    public static Parcelable.Creator<Account> CREATOR = null;

    // CREATOR is only assigned when SafeDK reports the SDK as enabled
    static {
        Logger.d("Examplesoft|SafeDK: Execution> Lio/presage/finder/model/Account;-><clinit>()V");
        if (DexBridge.isSDKEnabled("io.presage")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("io.presage", "Lio/presage/finder/model/Account;-><clinit>()V");
            initCreator();
            instance.stopMeasure("Lio/presage/finder/model/Account;-><clinit>()V");
        }
    }

    static void initCreator() {
        CREATOR = new AccountCreator();
    }

    @Override
    public String toJson() {
        // A put with a null value drops the key, so a null name or type leaves that field out of
        // the JSON instead of writing null.
        JSONObject json = new JSONObject();
        try {
            json.put("name", name);
            json.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
