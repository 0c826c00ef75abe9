package io.presage.download;

import io.presage.core.AssetDownloader;

/** The file entry of a download under the name that CampaignCache uses. */
public class FileDownloader {
    public static class FileEntry extends AssetDownloader.FileEntry {
        public FileEntry(String url, String directory, String fileName) {
            super(url, directory, fileName);
        }
    }
}
