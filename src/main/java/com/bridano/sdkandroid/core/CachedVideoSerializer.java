package com.bridano.sdkandroid.core;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

import org.json.JSONArray;

/**
 * The videos saved on the device: their list for the WS, and their checksums.
 */
public final class CachedVideoSerializer {

    /** The private directories (Context.getDir) where media are saved. */
    public enum StorageDirectory {
        vc_videos
    }

    private CachedVideoSerializer() {
    }

    /** The names of the saved videos. */
    public static JSONArray serialize(Context context) {
        JSONArray videos = new JSONArray();
        String[] names = context.getDir(StorageDirectory.vc_videos.toString(), Context.MODE_PRIVATE).list();
        if (names != null) {
            for (String name : names) {
                videos.put(name);
            }
        }
        return videos;
    }

    /** The file's MD5 in lower-case hex, or null when it cannot be read. */
    public static String computeChecksum(String path) {
        try (InputStream input = new FileInputStream(new File(path))) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] data = new byte[512];
            int count;
            while ((count = input.read(data)) != -1) {
                digest.update(data, 0, count);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
