package com.safedk.android.analytics.brandsafety;

/** Uploads or discards the stored ad images that the server asks for, by key. */
public interface UploadHandler {
    void upload(ImageUploadManager.UploadCredentials credentials, String key);

    void discard(String key);
}
