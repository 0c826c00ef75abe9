package io.presage.core;

import io.presage.network.DownloadManager;

/** DownloadManager under the names that the ad cache uses. */
public class AssetDownloader {
    private static final AssetDownloader instance = new AssetDownloader();

    public static AssetDownloader getInstance() {
        return instance;
    }

    public void setRequestContext(RequestContext requestContext) {
        DownloadManager.getInstance().setClient(requestContext);
    }

    public void downloadAll(FileEntry[] files, BatchListener listener) {
        DownloadManager.getInstance().downloadAll(files, listener);
    }

    public static class FileEntry extends DownloadManager.DownloadRequest {
        public FileEntry(String url, String directory, String fileName) {
            super(url, directory, fileName);
        }
    }

    public interface BatchListener extends DownloadManager.BatchListener {
    }
}
