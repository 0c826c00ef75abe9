/*
 * Collects a device and locale profile (timezone, advertising id, language, country, install and
 * opt-in flags, root status) plus a nested Device that in turn holds a Screen. Callers fill it
 * through setters, then either parcel it or render it with toJson, which nests the Device and
 * Screen JSON inside the outer object. The Parcel constructors and writeToParcel methods of all
 * three classes must read and write fields in the same order and with the same types. Each class
 * gets its CREATOR only when its static initializer finds DexBridge.isSDKEnabled true.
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

public class Profig implements IFinderResult {
    private String timezone;
    private String aaid;
    private String languageCode;
    private String countryCode;
    private boolean initialized;
    private boolean installUnknownSources;
    /**
     * Boxed so it can hold three states, with null meaning no opt-in answer; writeValue and
     * readValue keep that null across a Parcel.
     */
    private Boolean aaidOptin;
    private Device device;
    private boolean fakeAaid;
    private boolean rooted;


    /**
     * Every String field and device start null, so device must be set before toJson, which
     * dereferences it.
     */
    public Profig() {
        this.initialized = false;
        this.installUnknownSources = false;
        this.aaidOptin = null;
        this.fakeAaid = false;
        this.rooted = false;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public String getAaid() {
        return this.aaid;
    }

    public void setAaid(String aaid) {
        this.aaid = aaid;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setInstallUnknownSources(boolean installUnknownSources) {
        this.installUnknownSources = installUnknownSources;
    }

    public void setAaidOptin(Boolean aaidOptin) {
        this.aaidOptin = aaidOptin;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public void setFakeAaid(final boolean fakeAaid) {
        this.fakeAaid = fakeAaid;
    }

    public void setRooted(final boolean rooted) {
        this.rooted = rooted;
    }

    /**
     * Fields are read back in exactly the order writeToParcel wrote them; initialized is not
     * parceled, so it is always false here.
     */
    protected Profig(Parcel in) {
        this.initialized = false;
        this.installUnknownSources = false;
        this.aaidOptin = null;
        this.fakeAaid = false;
        this.rooted = false;
        timezone = in.readString();
        aaid = in.readString();
        languageCode = in.readString();
        countryCode = in.readString();
        // Booleans travel as single bytes, and any nonzero byte reads as true.
        installUnknownSources = in.readByte() != 0;
        aaidOptin = (Boolean) in.readValue(Boolean.class.getClassLoader());
        // Returns null if a null Device was written; Device's class loader is passed so its
        // creator can be resolved.
        device = in.readParcelable(Device.class.getClassLoader());
        fakeAaid = in.readByte() != 0;
        rooted = in.readByte() != 0;

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor: four strings, a byte, a boxed value, a
        // parcelable, then two bytes.
        dest.writeString(timezone);
        dest.writeString(aaid);
        dest.writeString(languageCode);
        dest.writeString(countryCode);
        // True becomes 1 and false becomes 0.
        dest.writeByte((byte) (installUnknownSources ? 1 : 0));
        dest.writeValue(aaidOptin);
        dest.writeParcelable(device, flags);
        dest.writeByte((byte) (fakeAaid ? 1 : 0));
        dest.writeByte((byte) (rooted ? 1 : 0));
    }

    // Stays null unless the SDK is enabled at class initialization.
    public static Parcelable.Creator<Profig> CREATOR = null;

    static {
        Logger.d("Ogury|SafeDK: Execution> Lio/presage/finder/model/Profig;-><clinit>()V");
        // Creator setup is timed with StartTimeStats so its cost is recorded; readParcelable and
        // createFromParcel for these types depend on CREATOR being set here.
        if (DexBridge.isSDKEnabled("io.presage")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("io.presage", "Lio/presage/finder/model/Profig;-><clinit>()V");
            initCreator();
            instance.stopMeasure("Lio/presage/finder/model/Profig;-><clinit>()V");
        }
    }

    /**
     * Split out from the static block so the timed region wraps only this assignment.
     */
    static void initCreator() {
        CREATOR = new Profig$1();
    }


    /**
     * Screen dimensions in whatever units the caller supplies; -1 in any field marks a value that
     * was not set.
     */
    public static class Screen implements IFinderResult {
        private int width;
        private int height;
        private float density;

        public Screen() {
            this.width = -1;
            this.height = -1;
            this.density = -1;
        }

        public Screen(int width, int height, float density) {
            this.width = width;
            this.height = height;
            this.density = density;
        }

        /**
         * The -1 defaults are overwritten straight away by width, height and density, read in the
         * order writeToParcel writes them.
         */
        protected Screen(Parcel in) {
            this.width = -1;
            this.height = -1;
            this.density = -1;
            width = in.readInt();
            height = in.readInt();
            density = in.readFloat();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(width);
            dest.writeInt(height);
            dest.writeFloat(density);
        }

        // Stays null unless the SDK is enabled at class initialization.
        public static Parcelable.Creator<Screen> CREATOR = null;

        static {
            Logger.d("Ogury|SafeDK: Execution> Lio/presage/finder/model/Profig$Screen;-><clinit>()V");
            if (DexBridge.isSDKEnabled("io.presage")) {
                StartTimeStats instance = StartTimeStats.getInstance();
                instance.startMeasure("io.presage", "Lio/presage/finder/model/Profig$Screen;-><clinit>()V");
                initCreator();
                instance.stopMeasure("Lio/presage/finder/model/Profig$Screen;-><clinit>()V");
            }
        }

        static void initCreator() {
            CREATOR = new Profig$Screen$1();
        }

        @Override
        public String toJson() {
            final JSONObject json = new JSONObject();
            try {
                json.put("width", width);
                json.put("height", height);
                json.put("density", density);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json.toString();
        }
    }


    /**
     * All fields start null; screen must be set before toJson, which dereferences it.
     */
    public static class Device implements IFinderResult {
        private String name;
        private Screen screen;
        private String osVersion;
        private String vmName;
        private String phoneArch;
        private String vmVersion;

        public Device() {
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setScreen(Screen screen) {
            this.screen = screen;
        }

        public void setOsVersion(String osVersion) {
            this.osVersion = osVersion;
        }

        public void setVmName(String vmName) {
            this.vmName = vmName;
        }

        public void setPhoneArch(String phoneArch) {
            this.phoneArch = phoneArch;
        }

        public void setVmVersion(String vmVersion) {
            this.vmVersion = vmVersion;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Screen is written as a nested parcelable between name and osVersion, and the
            // constructor reads it back in that same position.
            dest.writeString(name);
            dest.writeParcelable(screen, flags);
            dest.writeString(osVersion);
            dest.writeString(vmName);
            dest.writeString(phoneArch);
            dest.writeString(vmVersion);
        }

        protected Device(Parcel in) {
            name = in.readString();
            screen = in.readParcelable(Screen.class.getClassLoader());
            osVersion = in.readString();
            vmName = in.readString();
            phoneArch = in.readString();
            vmVersion = in.readString();
        }

        // Stays null unless the SDK is enabled at class initialization.
        public static Parcelable.Creator<Device> CREATOR = null;

        static {
            Logger.d("Ogury|SafeDK: Execution> Lio/presage/finder/model/Profig$Device;-><clinit>()V");
            if (DexBridge.isSDKEnabled("io.presage")) {
                StartTimeStats instance = StartTimeStats.getInstance();
                instance.startMeasure("io.presage", "Lio/presage/finder/model/Profig$Device;-><clinit>()V");
                initCreator();
                instance.stopMeasure("Lio/presage/finder/model/Profig$Device;-><clinit>()V");
            }
        }

        static void initCreator() {
            CREATOR = new Profig$Device$1();
        }

        /**
         * Builds a JSON object of the name, screen, OS version, VM name, phone architecture and VM
         * version.
         */
        @Override
        public String toJson() {
            final JSONObject json = new JSONObject();

            try {
                // JSONObject.put with a null value removes the key, so any unset string field is
                // simply absent from the output.
                json.put("name", name);
                // The screen's JSON string is parsed back into a JSONObject so it nests as an
                // object rather than as an escaped string.
                json.put("screen", new JSONObject(screen.toJson()));
                json.put("os_version", osVersion);
                json.put("vm_name", vmName);
                json.put("phone_arch", phoneArch);
                json.put("vm_version", vmVersion);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return json.toString();
        }
    }

    /**
     * Renders the profile with snake_case keys; a null aaidOptin, like any null string field, is
     * left out, because put with null removes the key.
     */
    @Override
    public String toJson() {
        final JSONObject profig = new JSONObject();

        try {
            profig.put("timezone", timezone);
            profig.put("aaid", aaid);
            profig.put("language_code", languageCode);
            profig.put("country_code", countryCode);
            profig.put("install_unknown_sources", installUnknownSources);
            profig.put("aaid_optin", aaidOptin);
            // Nested as a parsed object, the same way Device embeds its Screen.
            profig.put("device", new JSONObject(device.toJson()));
            profig.put("fake_aaid", fakeAaid);
            profig.put("rooted", rooted);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return profig.toString();
    }
}
