/*
 * Uploads raw ad responses to the configured server for a sampled share of calls. report checks
 * the enable switch and the sample on the calling thread. It then hands off to a new thread, which
 * writes the JSON to a cache file and posts it as a multipart request with the app id, SDK package
 * name and user id. The file is deleted after the send. Every failure is swallowed or only logged,
 * so callers never see an error.
 */
package com.safedk.android.analytics.brandsafety.creatives;

import com.safedk.android.SafeDK2;
import com.safedk.android.network.HttpRequest;
import com.safedk.android.utils.Logger;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class CreativeJsonReporter {
    private static final String TAG = "CreativeJsonReporter";
    /**
     * Passed to HttpRequest as its timeout; 100000 ms is 100 seconds.
     */
    private final static int TIMEOUT_MS = 100000;
    private final static String ENCODING = "UTF-8";
    /**
     * Appended to sdk.getServerUrl() to form the upload URL.
     */
    private final static String ENDPOINT_PATH = "/api/v1/apps/creative_info/";

    /**
     * Multipart field names for the parts added in report.
     */
    private final static String APP_ID_KEY = "app_id";
    private final static String SDK_KEY = "sdk";
    private final static String FILE_KEY = "file";
    private final static String USER_ID_KEY = "userId";

    public final static void report(final String json, final String sdkPackageName) {
        // nextInt(100) yields 0 to 99, and the test passes only for 0 and 1, so about 2 in 100
        // calls upload anything. The enabled flag is read only here, not again on the worker
        // thread.
        if (SafeDK2.getInstance().isCreativeReportingEnabled() && (new Random()).nextInt(100) <= 1) {
            // A new thread per sampled report keeps network and file work off the caller. In
            // CreativeInfoManager, the caller is its single executor thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        SafeDK2 sdk = SafeDK2.getInstance();
                        String url = sdk.getServerUrl() + ENDPOINT_PATH;
                        Logger.d(TAG, "Reporting to " + url);
                        // The JSON goes into the cache directory first because the upload sends it
                        // as a multipart file part. The file is named after the current time in
                        // milliseconds and the id of the reporting thread.
                        String filePath = saveToFile(json);
                        // Null means saveToFile could not write the file and has already logged
                        // why.
                        if (filePath != null) {
                            File file = null;
                            try {
                                Logger.d(TAG, "saved file to " + filePath);
                                Map<String, String> headers = new HashMap<String, String>();
                                HttpRequest request = new HttpRequest("POST", url, ENCODING, TIMEOUT_MS, headers);
                                // file is set only after the request object is built. From then
                                // on, the finally block deletes it whether the send succeeds or
                                // throws.
                                file = new File(filePath);
                                request.addPart(FILE_KEY, file);
                                request.addPart(APP_ID_KEY, sdk.getAppId());
                                request.addPart(SDK_KEY, sdkPackageName);
                                request.addPart(USER_ID_KEY, sdk.getUserId());
                                request.send();
                                // The response code is only logged; a failed upload is not
                                // retried.
                                int responseCode = request.getResponseCode();
                                Logger.d(TAG, "Response code " + responseCode);
                            } finally {
                                if (file != null) {
                                    file.delete();
                                    Logger.d(TAG, "Deleted file " + filePath);
                                }
                            }
                        } else {
                            Logger.d(TAG, "failed to save to file - aborting");
                        }
                    } catch (MalformedURLException e) {
                    } catch (IOException e) {
                    } catch (Throwable th) {
                        try {
                            Logger.e(TAG, "failed to report to server " + th.getMessage());
                        } catch (Throwable th2) {
                            // do nothing
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * Returns the absolute path of the written file, or null if opening, writing or closing
     * failed.
     */
    private static String saveToFile(String json) {
        String fileName = SafeDK2.getInstance().getContext().getCacheDir().getAbsolutePath() + File.separator + System.currentTimeMillis() + "_" + Thread.currentThread().getId() + ".json";
        BufferedWriter writer = null;
        try {
            writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fileName), ENCODING));
            writer.write(json);
            // The writer is closed and flushed here before the caller gets the path, so a
            // failure to close yields null.
            writer.close();
            return fileName;
        } catch (Throwable th) {
            Logger.e(TAG, "failed to save to file " + th.getMessage());
        } finally {
            // On success the writer is already closed, and closing a BufferedWriter again has no
            // effect. After a failure, this close releases the file handle.
            try {
                if (writer != null) {
                    writer.close();
                }
            } catch (Throwable e) {
                // Do Nothing
            }
        }
        return null;
    }
}
