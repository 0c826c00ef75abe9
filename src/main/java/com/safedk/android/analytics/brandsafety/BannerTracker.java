/*
 * Recognizes banner ads by their width-to-height ratio. A visible view's measured size is
 * classified as BANNER when its ratio falls in either of two inclusive ranges, and as null
 * otherwise.
 */
package com.safedk.android.analytics.brandsafety;

import android.view.View;

import com.safedk.android.analytics.brandsafety.BrandSafetyUtils.AdType;
import com.safedk.android.analytics.brandsafety.creatives.infos.Creative;
import com.safedk.android.utils.Logger;

import java.util.Map;

public class BannerTracker extends AdTracker {
    private  static final String TAG = BannerTracker.class.getSimpleName();
    // Width-to-height ratio ranges that are treated as a banner
    private static final int RATIO_MIN_1 = 6;
    private static final int RATIO_MAX_1 = 8;
    private static final int RATIO_MIN_2 = 12;
    private static final int RATIO_MAX_2 = 14;

    public BannerTracker(int tempBannerCameraLimit, long bannerTimeThresholdMS, Map<String, Creative> creatives) {
        // The stored-banner limit and time threshold pass through as maxStoredBanners and
        // timeoutMillis, with the ad type fixed to BANNER.
        super (tempBannerCameraLimit, bannerTimeThresholdMS, BrandSafetyUtils.AdType.BANNER, creatives);
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public AdType getAdTypeForView(View decorView) {
        AdType result = null;
        try {
            if (decorView.getVisibility() == View.VISIBLE) {
                int width = decorView.getWidth();
                int height = decorView.getHeight();
                result = getAdTypeForSize(width, height);
            }
        } catch (Throwable e) {
            Logger.e(TAG, "failed to identify banner", e);
        }

        return result;
    }

    @Override
    public AdType getAdTypeForSize(float width, float height) {
        AdType result = null;
        float ratio = 0;
        if (height > 0) {
            ratio = width / height;
        }

        if (ratio >= RATIO_MIN_1 && ratio <= RATIO_MAX_1 ||
                ratio >= RATIO_MIN_2 && ratio <= RATIO_MAX_2) {
            try {
                result = AdType.BANNER;
            } catch (Throwable e) {
                Logger.e(TAG, "failed to identify banner proportions:", e);
            }
        }

        return result;
    }


}
