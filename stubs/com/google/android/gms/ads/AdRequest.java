// Stand-in for the Google mobile ads SDK's AdRequest: the builder takes the targeting that the app sets; the
// stand-in's loads answer from MobileAds.feed alone.
package com.google.android.gms.ads;

import android.location.Location;
import android.os.Bundle;

import java.util.Date;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;
    public static final int GENDER_MALE = 1;
    public static final int GENDER_FEMALE = 2;

    AdRequest() {
    }

    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            return this;
        }

        public Builder setLocation(Location location) {
            return this;
        }

        public Builder setIsDesignedForFamilies(boolean designedForFamilies) {
            return this;
        }

        public Builder setGender(int gender) {
            return this;
        }

        public Builder setBirthday(Date birthday) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
