/*
 * Models DNS lookup output as three nested levels: a task id with an Output, an Output holding a
 * list of Ip entries, and each Ip carrying a host, an address, a code and an error text. Every
 * level writes itself to a Parcel and reads back through a protected Parcel constructor that the
 * matching creator class calls, so at each level the read order must match the write order. toJson
 * works bottom-up, parsing each child's JSON string back into a JSONObject before nesting it. Each
 * CREATOR is assigned through initCreator in its own class's static initializer.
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

public class DnsResult implements IFinderResult {

    /**
     * Holds one host's lookup outcome; in the JSON form, code and error are optional.
     */
    public static class Ip implements IFinderResult {
        private String host;
        private String ip;
        private int code;
        private String error;

        public Ip(String host, String ip, int code, String error) {
            this.host = host;
            this.ip = ip;
            this.code = code;
            this.error = error;
        }

        /**
         * Reads host, ip, code and error in exactly the order writeToParcel writes them;
         * DnsResultIpCreator calls this constructor.
         */
        protected Ip(Parcel in) {
            host = in.readString();
            ip = in.readString();
            code = in.readInt();
            error = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(host);
            dest.writeString(ip);
            dest.writeInt(code);
            dest.writeString(error);
        }

        public static Parcelable.Creator<Ip> CREATOR = null;

        // CREATOR is only assigned when SafeDK reports the SDK as enabled
        static {
            Logger.d("Examplesoft|SafeDK: Execution> Lio/presage/finder/model/DnsResult$Ip;-><clinit>()V");
            if (DexBridge.isSDKEnabled("io.presage")) {
                StartTimeStats instance = StartTimeStats.getInstance();
                instance.startMeasure("io.presage", "Lio/presage/finder/model/DnsResult$Ip;-><clinit>()V");
                initCreator();
                instance.stopMeasure("Lio/presage/finder/model/DnsResult$Ip;-><clinit>()V");
            }
        }

        static void initCreator() {
            CREATOR = new DnsResultIpCreator();
        }

        @Override
        public String toJson() {
            JSONObject json = new JSONObject();
            try {
                json.put("host", host);
                json.put("ip", ip);
                // Zero counts as no code and is left out; for example, code 0 with a null error
                // yields only the host and ip keys.
                if (code != 0) {
                    json.put("code", code);
                }
                if (error != null) {
                    json.put("error", error);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json.toString();
        }

    }

    public static class Output implements IFinderResult {
        private List<Ip> ips;

        public Output(List<Ip> ips) {
            this.ips = ips;
        }

        /**
         * Ip here resolves to the nested DnsResult.Ip, not the package's top-level Ip class, so
         * the list is built with DnsResultIpCreator.
         */
        protected Output(Parcel in) {
            ips = in.createTypedArrayList(Ip.CREATOR);
        }

        public List<Ip> getIps() {
            return ips;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeTypedList(ips);
        }

        public static Parcelable.Creator<Output> CREATOR = null;

        // CREATOR is only assigned when SafeDK reports the SDK as enabled
        static {
            Logger.d("Examplesoft|SafeDK: Execution> Lio/presage/finder/model/DnsResult$Output;-><clinit>()V");
            if (DexBridge.isSDKEnabled("io.presage")) {
                StartTimeStats instance = StartTimeStats.getInstance();
                instance.startMeasure("io.presage", "Lio/presage/finder/model/DnsResult$Output;-><clinit>()V");
                initCreator();
                instance.stopMeasure("Lio/presage/finder/model/DnsResult$Output;-><clinit>()V");
            }
        }

        static void initCreator() {
            CREATOR = new DnsResultOutputCreator();
        }

        @Override
        public String toJson() {
            JSONObject json = new JSONObject();
            try {
                JSONArray arr = new JSONArray();
                // Index-based puts fill the array in list order; a child whose JSON fails to parse
                // ends the loop and leaves out the ips key.
                for (int i = 0; i < ips.size(); i ++) {
                    arr.put(i, new JSONObject(ips.get(i).toJson()));
                }
                json.put("ips", arr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json.toString();
        }
    }

    private String taskId;
    private Output output;

    public DnsResult(String taskId, Output output) {
        this.taskId = taskId;
        this.output = output;
    }

    protected DnsResult(Parcel in) {
        taskId = in.readString();
        // readParcelable reads the class name stored by writeParcelable and finds Output's CREATOR
        // through the given class loader.
        output = in.readParcelable(Output.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(taskId);
        // Unlike the typed lists, writeParcelable records the Output class name ahead of its
        // contents, which readParcelable needs on the way back.
        dest.writeParcelable(output, flags);
    }

    public static Parcelable.Creator<DnsResult> CREATOR = null;

    // CREATOR is only assigned when SafeDK reports the SDK as enabled
    static {
        Logger.d("Examplesoft|SafeDK: Execution> Lio/presage/finder/model/DnsResult;-><clinit>()V");
        if (DexBridge.isSDKEnabled("io.presage")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("io.presage", "Lio/presage/finder/model/DnsResult;-><clinit>()V");
            initCreator();
            instance.stopMeasure("Lio/presage/finder/model/DnsResult;-><clinit>()V");
        }
    }

    static void initCreator() {
        CREATOR = new DnsResultCreator();
    }

    @Override
    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", taskId);
            // The Output's JSON string is parsed back so it nests as an object under output,
            // beside the task id under id.
            json.put("output", new JSONObject(output.toJson()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public Output getOutput() {
        return output;
    }
}
