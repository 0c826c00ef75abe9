package com.facebook.ads.internal.adapters;

import java.io.Serializable;

/**
 * One item of a full-screen ad: its texts, click link, image and video.
 */
public class c implements Serializable {
    private final String title;
    private final String subtitle;
    private final String body;
    private final String callToAction;
    private final String clickUrl;
    private final String imageUrl;
    private final int videoWidth;
    private final int videoHeight;
    private final String videoUrl;
    private final boolean autoplay;

    public c(String title, String subtitle, String body, String callToAction, String clickUrl, String imageUrl,
             int videoWidth, int videoHeight, String videoUrl, boolean autoplay) {
        this.title = title;
        this.subtitle = subtitle;
        this.body = body;
        this.callToAction = callToAction;
        this.clickUrl = clickUrl;
        this.imageUrl = imageUrl;
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.videoUrl = videoUrl;
        this.autoplay = autoplay;
    }

    public String a() { return title; }
    public String b() { return subtitle; }
    public String c() { return body; }
    public String d() { return callToAction; }
    public String e() { return clickUrl; }
    public String f() { return imageUrl; }
    public int g() { return videoWidth; }
    public int h() { return videoHeight; }
    public String i() { return videoUrl; }
    public boolean j() { return autoplay; }
}
