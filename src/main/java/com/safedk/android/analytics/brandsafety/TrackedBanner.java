package com.safedk.android.analytics.brandsafety;

/** A banner on screen: where it is and what of it was reported. */
public class TrackedBanner extends BannerInfo {
    public boolean visible = true;
    public String activityAddress = "";
    public String webViewAddress = "";
    public boolean clickReported;
    public boolean impressionReported;
    public long touchTimestamp;
    /** The banner's top-left corner on screen, "x,y". */
    public String position = "";

    public TrackedBanner(String address, String sdk, String filePath, BrandSafetyUtils.AdType adType) {
        super(address, sdk, filePath, adType);
    }

    public void setTouchTimestamp(long touchTimestamp) {
        this.touchTimestamp = touchTimestamp;
        setLastTouchTime(touchTimestamp);
    }
}
