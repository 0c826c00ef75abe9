package com.mobvista.msdk.out;

import android.graphics.drawable.Drawable;

/**
 * A native ad as the app shows it: its texts, images and rating.
 */
public class Campaign {
    private String appName;
    private String appDesc;
    private String iconUrl;
    private String imageUrl;
    private String adCall;
    private double rating;
    private Drawable iconDrawable;
    private Drawable bigDrawable;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppDesc() {
        return appDesc;
    }

    public void setAppDesc(String appDesc) {
        this.appDesc = appDesc;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getAdCall() {
        return adCall;
    }

    public void setAdCall(String adCall) {
        this.adCall = adCall;
    }

    public double getRating() {
        return rating;
    }

    /** A missing rating (null) is 0. */
    public void setRating(Double rating) {
        this.rating = rating == null ? 0 : rating;
    }

    public Drawable getIconDrawable() {
        return iconDrawable;
    }

    public void setIconDrawable(Drawable iconDrawable) {
        this.iconDrawable = iconDrawable;
    }

    public Drawable getBigDrawable() {
        return bigDrawable;
    }

    public void setBigDrawable(Drawable bigDrawable) {
        this.bigDrawable = bigDrawable;
    }
}
