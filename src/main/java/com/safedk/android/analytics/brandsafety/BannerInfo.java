/*
 * Mutable record of one ad's state: address, saved image path, sdk, ad type, creation time,
 * impression count, click, impression and closed flags, last touch time, previous activity and
 * attached creative.
 */
package com.safedk.android.analytics.brandsafety;

import com.safedk.android.analytics.brandsafety.creatives.infos.Creative;

public class BannerInfo {
	String address = "";
	String filePath = "";
	long createdTime;
	int impressionCount = 0;
	String sdk = "";
	boolean clicked = false;
    boolean impressed = false;
	String previousActivity = null;
	public BrandSafetyUtils.AdType adType;
	long lastTouchTime = 0;
	boolean closed = false;
	Creative creative = null;

    /**
     * Stamps createdTime with the current wall-clock milliseconds, which age checks measure
     * against.
     */
    public BannerInfo(String address, String sdk, String filePath, BrandSafetyUtils.AdType adtype){
        this.address = address;
        this.sdk = sdk;
        this.filePath = filePath;
        this.createdTime = System.currentTimeMillis();
        this.adType = adtype;
    }

	/**
	 * Delegates with an empty file path, used before any image has been saved.
	 */
	public BannerInfo(String address, String sdk, BrandSafetyUtils.AdType adtype) {
		this(address, sdk, "", adtype);
	}

	public long getCreatedTime() {
		return createdTime;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getFilePath() {
		return filePath;	
	}

	public void setFilePath(String bannerPath) {
		this.filePath = bannerPath;
	}

	public int getImpressionCount() {
		return impressionCount;
	}

	public void setImpressionCount(int impressionCount) {
		this.impressionCount = impressionCount;
	}

	public String getSdk() {
		return sdk;
	}
	
	public boolean getImpressed(){
		return impressed;
	}

	public void setImpressed(boolean impressed){
		this.impressed = impressed;
	}

    public boolean getClicked(){
        return clicked;
    }


	public String getPreviousActivity() {
		return previousActivity;
	}

    public void markClosed() {
        this.closed = true;
    }

    public boolean isClosed() {
        return closed;
    }

	public void setClicked(boolean clicked) {
		this.clicked = clicked;
	}
	/**
	 * Passing true also marks the banner impressed; passing false leaves the impressed flag as it
	 * was and never clears it.
	 */
	public void setPreviousActivity(String previousActivity, boolean markImpressed) {
		this.previousActivity = previousActivity;
		if (markImpressed) {
			setImpressed(true);
		}
	}

	public long getLastTouchTime() {
		return lastTouchTime;
	}

	public void setLastTouchTime(long lastTouchTime) {
		this.lastTouchTime = lastTouchTime;
	}


	public void setCreative(Creative creative) {
		this.creative = creative;
	}

	public Creative getCreative() {
		return creative;
	}

}
