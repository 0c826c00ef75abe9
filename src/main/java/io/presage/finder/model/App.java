package io.presage.finder.model;

import android.os.Parcel;
import android.os.Parcelable;

import io.presage.finder.IFinderResult;

import org.json.JSONException;
import org.json.JSONObject;

/** An installed application: its package name and label. */
public class App implements IFinderResult {
    private String packageName;
    private String label;

    public App(String packageName, String label) {
        this.packageName = packageName;
        this.label = label;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeString(label);
    }

    public static final Parcelable.Creator<App> CREATOR = new Parcelable.Creator<App>() {
        @Override
        public App createFromParcel(Parcel source) {
            return new App(source.readString(), source.readString());
        }

        @Override
        public App[] newArray(int size) {
            return new App[size];
        }
    };

    @Override
    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("package", packageName);
            json.put("label", label);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
