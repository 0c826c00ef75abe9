package io.presage.utils;

import android.content.Context;

import data.model.files.RemoteFileList;

import do_.do_.do_.BrianBattler;

import io.presage.cache.CampaignCache;
import io.presage.core.AssetDownloader;

/** CampaignCache for an ad's "assets" array as the JSON tree gives it. */
public class CampaignManager extends CampaignCache {
    public CampaignManager(Context context, String namespace) {
        super(context, namespace);
    }

    public String[] getParentDirectories(BrianBattler assets) {
        return getParentDirectories(assets == null ? null : new RemoteFileList(assets));
    }

    public AssetDownloader.FileEntry[] buildFileEntries(BrianBattler assets, String campaignId, String format, boolean tmp) {
        return buildFileEntries(assets == null ? null : new RemoteFileList(assets), campaignId, format, tmp);
    }
}
