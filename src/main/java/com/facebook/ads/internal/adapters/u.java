package com.facebook.ads.internal.adapters;

import java.io.Serializable;
import java.util.List;

/**
 * The data of a full-screen ad, handed to its screen as the "ad_data_bundle" extra: the client token
 * its reports carry, its items, the request id, the colours for portrait and landscape, and the
 * impression rule (how long, in ms, the ad must stay visible, and how often that is checked).
 */
public class u implements Serializable {
    private final String clientToken;
    private final List<c> items;
    private final String requestId;
    private final i portrait;
    private final i landscape;
    private final int visibleMillis;
    private final int checkIntervalMillis;

    public u(String clientToken, List<c> items, String requestId, i portrait, i landscape, int visibleMillis,
             int checkIntervalMillis) {
        this.clientToken = clientToken;
        this.items = items;
        this.requestId = requestId;
        this.portrait = portrait;
        this.landscape = landscape;
        this.visibleMillis = visibleMillis;
        this.checkIntervalMillis = checkIntervalMillis;
    }

    public String a() { return clientToken; }
    public List<c> d() { return items; }
    public String f() { return requestId; }
    public i g() { return portrait; }
    public i h() { return landscape; }
    public int i() { return visibleMillis; }
    public int j() { return checkIntervalMillis; }
}
