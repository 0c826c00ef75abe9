package com.bridano.sdkandroid.core;

import java.io.Serializable;

/**
 * A campaign's media as the WS sends it (filled by Gson); MediaDownloadService downloads it.
 */
public class Campaign implements Serializable {

    /** Outcome of a media download, sent as CAMPAIGN_STATUS. */
    public enum DownloadStatus {
        NDOWNLOAD,
        SDOWNLOAD,
        ECHECKSUM,
        ESAVE
    }

    private String campaignKey;
    private String mediaKey;
    private boolean checkMimeType;

    public String getCampaignKey() {
        return campaignKey;
    }

    public String getMediaKey() {
        return mediaKey;
    }

    /** True when the media's reply must carry the expected MIME type. */
    public boolean shouldCheckMimeType() {
        return checkMimeType;
    }

    @Override
    public String toString() {
        return campaignKey + "/" + mediaKey;
    }
}
