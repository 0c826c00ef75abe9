package com.safedk.android.analytics.brandsafety;

import android.content.Intent;
import android.graphics.Bitmap;

import com.safedk.android.SafeDK;
import com.safedk.android.utils.Logger;
import com.safedk.android.utils.SdksMapping;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class BrandSafetyUtils {
    private static final String TAG = "BrandSafetyUtils";
    private static final String IMAGES_DIR = "SafeDKBrandSafety";
    private static final String IMAGE_EXTENSION = ".png";

    /** Activity class names that the remote configuration says show interstitials, or do not. */
    private static final Set<String> interstitialActivities = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    private static final Set<String> nonInterstitialActivities = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

    /** The server's names of the ad types; the order is the upload priority. */
    public enum AdType {
        INTERSTITIAL, BANNER, MEDIUMRECTANGLE
    }

    /** An ad image saved on disk, named TYPE_hash.png, where the hash is its address. */
    public static class StoredBanner {
        private final String filePath;

        StoredBanner(String filePath) {
            this.filePath = filePath;
        }

        public String getAddress() {
            return getAddressFromFilePath(filePath);
        }

        /** The file does not keep the SDK; it is not needed to upload the image. */
        public String getSdk() {
            return "";
        }

        public String getFilePath() {
            return filePath;
        }
    }

    public static void addInterstitialActivity(String activityName) {
        interstitialActivities.add(activityName);
    }

    public static void addNonInterstitialActivity(String activityName) {
        nonInterstitialActivities.add(activityName);
    }

    /** An SDK starts an activity for an ad's click-through: the tracker records it for the SDK. */
    public static void detectAdClick(Intent intent, String sdkPackage) {
        try {
            Logger.d(TAG, "ad click by " + sdkPackage + ": " + intent);
            BrandSafetyTracker tracker = SafeDK.getInstance().getBrandSafetyTracker();
            if (tracker != null && intent != null) {
                tracker.onAdClicked(sdkPackage, intent);
            }
        } catch (Throwable t) {
            Logger.e(TAG, "Failed to detect an ad click", t);
        }
    }

    /** The SDK key of a class ("unknown" if no SDK's); the welrenex.* classes are WelreNex's. */
    public static String getSdkPackageByClass(String className) {
        String sdk = SdksMapping.getSdkPackageByClass(className);
        if (sdk == null && className.startsWith("welrenex.")) {
            sdk = "com.WelreNex";
        }
        return sdk != null ? sdk : "unknown";
    }

    /** The identity part of an object's toString(): after '@', or the first word inside a View's '{'. */
    public static String extractAddress(String objectString) {
        int at = objectString.indexOf('@');
        int brace = objectString.indexOf('{');
        String rest = at >= 0 ? objectString.substring(at + 1) : brace >= 0 ? objectString.substring(brace + 1) : objectString;
        return rest.split("[ }]", 2)[0];
    }

    public static String normalizeWebViewId(String webViewId) {
        return extractAddress(webViewId);
    }

    /** An activity's class name from its toString(), with "@address" when withAddress. */
    public static String formatActivityName(String activityString, boolean withAddress) {
        int at = activityString.indexOf('@');
        String name = at >= 0 ? activityString.substring(0, at) : activityString;
        return withAddress && at >= 0 ? name + "@" + extractAddress(activityString) : name;
    }

    /** The address that banners keep of their activity: name@address, or the address alone. */
    public static String toActivityAddress(String activityString, boolean withName) {
        return withName ? formatActivityName(activityString, true) : extractAddress(activityString);
    }

    private static File imagesDir() {
        File dir = new File(SafeDK.getInstance().getApplicationContext().getCacheDir(), IMAGES_DIR);
        dir.mkdirs();
        return dir;
    }

    /** Saves the image as PNG, named after its type and its content's hash; returns the path, or null. */
    public static String saveBannerImage(Bitmap bitmap, AdType adType, String address, String activityAddress) {
        try {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            String hash = new BigInteger(1, MessageDigest.getInstance("MD5").digest(png.toByteArray())).toString(16);
            File file = new File(imagesDir(), adType.name() + "_" + hash + IMAGE_EXTENSION);
            try (FileOutputStream out = new FileOutputStream(file)) {
                png.writeTo(out);
            }
            Logger.d(TAG, "saved " + address + " of " + activityAddress + " to " + file);
            return file.getPath();
        } catch (Throwable t) {
            Logger.e(TAG, "Failed to save an ad image", t);
            return null;
        }
    }

    public static String getAddressFromFilePath(String filePath) {
        if (filePath == null) {
            return "";
        }
        String name = new File(filePath).getName();
        return name.substring(name.indexOf('_') + 1, name.length() - IMAGE_EXTENSION.length());
    }

    public static List<StoredBanner> getStoredBanners(AdType adType) {
        List<StoredBanner> banners = new ArrayList<StoredBanner>();
        File[] files = imagesDir().listFiles();
        for (File file : files != null ? files : new File[0]) {
            if (file.getName().startsWith(adType.name() + "_")) {
                banners.add(new StoredBanner(file.getPath()));
            }
        }
        return banners;
    }

    public static void deleteBannerFile(String filePath) {
        if (filePath != null && !new File(filePath).delete()) {
            Logger.d(TAG, "no file to delete: " + filePath);
        }
    }
}
