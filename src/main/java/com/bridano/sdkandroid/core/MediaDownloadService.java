package com.bridano.sdkandroid.core;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Handles download of campaign media through its URL. Once the download has finished, this service
 * broadcasts an intent to notify anyone wishing to react to the download's end.
 */
public class MediaDownloadService extends IntentService {
    /**
     * Prefix identifying this service in error reports.
     */
    private static final String TAG = "MediaDownloadService";
    /**
     * Separator to be inserted between several pieces of information.
     */
    private static final String SEPARATOR = " - ";
    /**
     * The key VC_FILENAME_TO_SAVE will be associated to the value representing the name of the file
     * to save on this service call.
     */
    public static final String VC_FILENAME_TO_SAVE = "BRIDANO_FILENAME";
    /**
     * The key VC_URL_TO_FETCH will be associated to the value representing the URL to
     * download, on this service call.
     */
    public static final String VC_URL_TO_FETCH = "BRIDANO_URL";
    /**
     * The key VC_MIME_TYPE will be associated to the value representing the MIME type of the URL
     * to download, on this service call.
     */
    public static final String VC_MIME_TYPE = "BRIDANO_MIME_TYPE";
    /**
     * The key VC_CHECKSUM will be associated to the value representing the checksum of the URL to
     * download, on this service call.
     */
    public static final String VC_CHECKSUM = "BRIDANO_CHECKSUM";
    /**
     * The key VC_ANALYTICS_ERROR_CODE will be associated to the value representing the error code to
     * use in the case of an error when casting analytics, on this service call.
     */
    public static final String VC_ANALYTICS_ERROR_CODE = "BRIDANO_ANALYTICS_ERROR_CODE";
    /**
     * The key VC_CAMPAIGN_OBJECT will be associated to the value representing the Campaign
     * object, serialized, on the service call.
     */
    public static final String VC_CAMPAIGN_OBJECT = "BRIDANO_CAMPAIGN_OBJECT";
    /**
     * The key VC_USER_INFO_OBJECT will be associated to the value representing the user info
     * object, serialized, on the service call.
     */
    public static final String VC_USER_INFO_OBJECT = "BRIDANO_USER_INFO_OBJECT";
    /**
     * The key VC_GAME_ID will be associated to the value representing the game/app id, on the
     * service call.
     */
    public static final String VC_GAME_ID = "BRIDANO_GAME_ID";
    /**
     * The key VC_SDK_VERSION will be associated to the value representing the SDK version, on the
     * service call.
     */
    public static final String VC_SDK_VERSION = "BRIDANO_SDK_VERSION";
    /**
     * Will contain the current download's campaign.
     */
    private Campaign campaign;
    /**
     * Will contain the current download's ID.
     */
    private String campaignId;
    /**
     * Will contain the current download's URL.
     */
    private String url;
    /**
     * Will contain the current download's error code to use in the case of an error when casting analytics.
     */
    private String analyticsErrorCode;
    /**
     * Will contain the current download's user info.
     */
    private UserProfile userInfo;
    /**
     * Will contain the current download's game ID.
     */
    private String gameId;
    /**
     * Will contain the current download's SDK version.
     */
    private String sdkVersion;
    /**
     * Stores the current campaign's download status.
     */
    private Campaign.DownloadStatus downloadStatus = Campaign.DownloadStatus.NDOWNLOAD;

    /**
     * Creates an instance of campaign media download service.
     */
    public MediaDownloadService() {
        // The name is given to the IntentService worker thread. Intents are handled on it one at a
        // time, which is what lets the per-download fields be plain instance fields.
        super(MediaDownloadService.class.getSimpleName());
    }

    /**
     * Safe-calls getString on a bundle that may not contain the specified key.
     *
     * @param bundle The bundle to pull data from.
     * @param key    The key to search for in the bundle.
     * @return The associated value if the key was found.
     */
    private String getBundleString(Bundle bundle, String key) {
        // A missing key yields null.
        if (bundle.containsKey(key)) {
            return bundle.getString(key);
        } else {
            return null;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        String filename = null;
        String mimeType = null;
        String checksum = null;
        Bundle extras = null;
        // A null intent or one without extras downloads nothing new, and the fields then keep the
        // values of the previous intent.
        if (intent != null) {
            extras = intent.getExtras();
        }
        if (extras != null) {
            downloadStatus = Campaign.DownloadStatus.NDOWNLOAD;
            filename = getBundleString(extras, VC_FILENAME_TO_SAVE);
            url = getBundleString(extras, VC_URL_TO_FETCH);
            mimeType = getBundleString(extras, VC_MIME_TYPE);
            checksum = getBundleString(extras, VC_CHECKSUM);
            campaign = (Campaign) extras.getSerializable(VC_CAMPAIGN_OBJECT);
            if (campaign != null) {
                // The download is identified by campaign key followed by media key. The same
                // string is sent as CAMPAIGN_ID in the broadcast.
                campaignId = campaign.getCampaignKey() + campaign.getMediaKey();
            } else {
                campaignId = null;
            }
            userInfo = (UserProfile) extras.getSerializable(VC_USER_INFO_OBJECT);
            gameId = getBundleString(extras, VC_GAME_ID);
            sdkVersion = getBundleString(extras, VC_SDK_VERSION);
        }
        // Without an ID nothing is downloaded and no broadcast is sent.
        if (campaignId != null) {
            // When offline, the current status is broadcast at once so listeners are not left
            // waiting, and no request is made.
            if (!NetworkUtils.isNetworkAvailable(this)) {
                Intent i = new Intent("com.bridano.sdkandroid.BROADCAST_MEDIA_DOWNLOAD")
                        .putExtra("com.bridano.sdkandroid.CAMPAIGN_ID", campaignId)
                        .putExtra("com.bridano.sdkandroid.CAMPAIGN_STATUS", downloadStatus.toString());
                LocalBroadcastManager.getInstance(this).sendBroadcast(i);
            } else if (extras != null) {
                // Read only when a download is attempted. Every error report below is skipped
                // while it is null.
                analyticsErrorCode = getBundleString(extras, VC_ANALYTICS_ERROR_CODE);
                // The campaign decides whether the response Content-Type must match the expected
                // MIME type.
                downloadMedia(url, filename, mimeType, checksum, campaign.shouldCheckMimeType());
            }
        }
    }

    /**
     * Checks the connection response. Tracks the errors of the responses
     * (response code other than 200 or invalid MIME type).
     *
     * @param contentType     the Content-Type header field returned
     * @param responseCode    the HTTP response code
     * @param mimeType        the MIME type for the movie file
     * @param checkMimeStatus Set true to check the mime type is correct.
     * @return In case of an error, returns false, otherwise is true.
     * @throws IOException declared for callers handling connection errors
     */
    private boolean validateResponse(String contentType, int responseCode, String mimeType,
                                     boolean checkMimeStatus) throws IOException {
        final String errorMessageString01 = "2501 : Connection failed";
        final String errorMessageString02 = "2505 : Wrong MIME Type";

        // Only 200 is accepted; any other code, including other 2xx codes, fails.
        if (responseCode != HttpURLConnection.HTTP_OK) {
            // A report is sent only when the error code, campaign and user token are all known.
            // False is returned either way.
            if (analyticsErrorCode != null && campaign != null && userInfo != null
                    && userInfo.getUserToken() != null) {
                ErrorReporter.report(ErrorReporter.Severity.ERROR, ErrorReporter.ErrorCategory.Error,
                        analyticsErrorCode, errorMessageString01,
                        TAG + SEPARATOR + campaign.toString() + SEPARATOR + responseCode,
                        userInfo.getUserToken());
            }
            return false;
        } else if (checkMimeStatus && (contentType == null || !contentType.equals(mimeType))) {
            if (analyticsErrorCode != null && userInfo != null && userInfo.getUserToken() != null) {
                ErrorReporter.report(ErrorReporter.Severity.ERROR, ErrorReporter.ErrorCategory.Error,
                        analyticsErrorCode, errorMessageString02,
                        TAG + SEPARATOR + contentType + SEPARATOR + url, userInfo.getUserToken());
            }
            return false;
        }
        return true;
    }

    /**
     * Saves the campaign into the device. Requires free space of twice the size of the video
     * plus 1024 bytes.
     *
     * @param connection the HttpURLConnection with the URL connection with the media URL to download.
     * @param filename   the name of the movie file
     * @return In case of an error, returns false, otherwise is true.
     * @throws IOException in case there is an error while accessing the streams.
     */
    private boolean saveVideo(HttpURLConnection connection, String filename) throws IOException {
        final String errorMessageString01 = "1504 : Memory warning";
        final String errorMessageString04 = "3503 : Video file save failed";
        final String logInfo01 = "Testing available space";
        final int bufferSize = 512;
        long videoFileSize = 0;
        InputStream input = null;
        OutputStream output = null;

        // Test the available space
        if ((connection == null) || (connection.getHeaderField("Content-Length") == null) ||
                ((videoFileSize = Long.parseLong(connection.getHeaderField("Content-Length"))) <= 0)) {
            return false;
        }
        SdkLogger.log(false, "com.bridano.sdkandroid", logInfo01, SdkLogger.LogLevel.LOG_DEV);
        File baseDirectory = getDir(CachedVideoSerializer.StorageDirectory.vc_videos.toString(),
                Context.MODE_PRIVATE);
        // Twice the announced size plus 1024 bytes must be free. For example, a 10,000,000-byte
        // video needs 20,001,024 free bytes.
        if (baseDirectory.getFreeSpace() < ((videoFileSize * 2) + 1024)) {
            if (analyticsErrorCode != null && gameId != null && sdkVersion != null &&
                    campaign != null && userInfo != null && userInfo.getUserToken() != null) {
                ErrorReporter.report(ErrorReporter.Severity.ERROR, ErrorReporter.ErrorCategory.Error,
                        analyticsErrorCode, errorMessageString01,
                        TAG + SEPARATOR + gameId + SEPARATOR + Build.MODEL + SEPARATOR +
                                Build.VERSION.SDK_INT + SEPARATOR + sdkVersion +
                                SEPARATOR + campaign.toString(), userInfo.getUserToken());
            }
            // Low space returns false. The report is sent only when every field it includes is
            // known.
            return false;
        }
        // Copy the content in the internal memory
        try {
            // Copied in 512-byte chunks. A read may return fewer bytes than the buffer holds, so
            // only count bytes are written.
            byte[] data = new byte[bufferSize];
            int count;
            // Open the streams
            input = new BufferedInputStream(connection.getInputStream());
            // Written to the same vc_videos directory whose free space was checked, resolved
            // through the SDK instance's context. An existing file with that name is overwritten.
            output = new BufferedOutputStream(new FileOutputStream(BridanoSdk
                    .getInstance().getContext().getDir(CachedVideoSerializer.StorageDirectory
                    .vc_videos.toString(), Context.MODE_PRIVATE) + "/" + filename));
            // Write the file chunk per chunk
            while ((count = input.read(data, 0, data.length)) != -1) {
                output.write(data, 0, count);
            }
        } catch (RuntimeException re) {
            if (analyticsErrorCode != null && campaign != null && userInfo != null &&
                    userInfo.getUserToken() != null) {
                ErrorReporter.report(ErrorReporter.Severity.ERROR, ErrorReporter.ErrorCategory.Error,
                        analyticsErrorCode, errorMessageString04,
                        TAG + SEPARATOR + campaign.toString(), userInfo.getUserToken());
            }
            return false;
        } catch (Exception e) {
            if (analyticsErrorCode != null && campaign != null && userInfo != null &&
                    userInfo.getUserToken() != null) {
                ErrorReporter.report(ErrorReporter.Severity.ERROR, ErrorReporter.ErrorCategory.Error,
                        analyticsErrorCode, errorMessageString04,
                        TAG + SEPARATOR + campaign.toString(), userInfo.getUserToken());
            }
            throw new IOException(e);
        } finally {
            // Close IO streams
            try {
                if (output != null) {
                    output.close();
                }
            } catch (IOException ioe) {
                SdkLogger.log(false, "com.bridano.sdkandroid", ioe.getMessage(),
                        SdkLogger.LogLevel.LOG_ERROR);
                throw ioe;
            } catch (Exception e) {
                SdkLogger.log(false, "com.bridano.sdkandroid", e.getMessage(),
                        SdkLogger.LogLevel.LOG_ERROR);
            } finally {
                if (input != null) {
                    input.close();
                }
            }
        }
        return true;
    }

    /**
     * Processes download of a media, using its URL and storing it to a file, specified by its filename.
     * Once the download has finished, broadcasts an intent to notify anyone wishing to carry out
     * actions upon the download's end.
     *
     * @param urlToFetch  the URL to fetch
     * @param filename    the name of the movie file
     * @param mimeType    the MIME type for the movie file
     * @param checksum    the checksum for the movie file
     * @param checkStatus Set true to check the MIME type of the response
     */
    private void downloadMedia(final String urlToFetch, final String filename, String mimeType,
                               String checksum, boolean checkStatus) {
        final String logErrorMessageString02 = "[ERROR] Could not remove the movie ";

        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(urlToFetch);
            // Download the video
            urlConnection = (HttpURLConnection) url.openConnection();
            // Reading the content type or the response code sends the request. A connection or I/O
            // failure throws into the handler below.
            boolean status = validateResponse(urlConnection.getContentType(),
                    urlConnection.getResponseCode(), mimeType, checkStatus);
            if (status) {
                status = saveVideo(urlConnection, filename);
            }
            if (status) {
                // downloadStatus is only assigned here, after validation and save both succeed.
                // After any earlier failure the broadcast carries NDOWNLOAD, set for each intent.
                downloadStatus = verifyChecksum(checksum, filename);
            }
        } catch (Exception e) {
            if (BridanoSdk.getInstance() != null && BridanoSdk.getInstance().getContext() != null) {
                CrashReporter.forContext(BridanoSdk.getInstance().getContext()).reportCrash(e,
                        Thread.currentThread().getStackTrace(),
                        BridanoSdk.getInstance().sessionInfo);
            }
            // The video should be corrupted, we remove it
            File oFile = new File(getApplicationContext().getDir(CachedVideoSerializer
                    .StorageDirectory.vc_videos.toString(), Context.MODE_PRIVATE) + "/" + filename);
            if (oFile.exists() && (!oFile.delete())) {
                SdkLogger.log(false, "com.bridano.sdkandroid", logErrorMessageString02 +
                        oFile.getAbsolutePath(), SdkLogger.LogLevel.LOG_ERROR);
            }
        } finally {
            // Disconnected in every case, whether or not the download succeeded.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        // Sent after every attempt, successful or not, so listeners always learn the outcome for
        // this campaign ID.
        Intent downloadMediaBroadcastIntent = new Intent("com.bridano.sdkandroid.BROADCAST_MEDIA_DOWNLOAD").
                putExtra("com.bridano.sdkandroid.CAMPAIGN_ID", campaignId).
                putExtra("com.bridano.sdkandroid.CAMPAIGN_STATUS", downloadStatus.toString());
        LocalBroadcastManager.getInstance(this).sendBroadcast(downloadMediaBroadcastIntent);
    }

    /**
     * Verify the checksum of the current file.
     *
     * @param checksum the checksum for the movie file
     * @param filename the movie file name
     * @return the Campaign.DownloadStatus value that could be the following: ESAVE, ECHECKSUM or SDOWNLOAD
     */
    private Campaign.DownloadStatus verifyChecksum(String checksum, String filename) {
        final String errorMessageString04 = "3501 : Missing checksum in campaign";
        final String logInfo01 = "The campaign has no checksum. Sending report to BridaNo...";
        final String errorMessageString05 = "3502 : Checksum inconsistency";
        final String logerrorMessageString06 = "The campaign video could not be saved due to a bad checksum. Sending report to BridaNo...";
        final String logErrorMessageString07 = "[ERROR] Could not remove the movie ";

        // Without an SDK instance, a configuration or enabled verification, the file is accepted
        // as downloaded without being read.
        if (BridanoSdk.getInstance() != null && BridanoSdk.getInstance().getConfiguration() != null &&
                BridanoSdk.getInstance().getConfiguration().isChecksumVerificationEnabled()) {
            // Verify checksums
            String computedChecksum;
            try {
                File oFile = new File(getApplicationContext().getDir(CachedVideoSerializer.
                        StorageDirectory.vc_videos.toString(), Context.MODE_PRIVATE) + "/" + filename);
                // A missing expected checksum is reported, but the file is kept and counts as
                // downloaded.
                if (checksum != null) {
                    computedChecksum = CachedVideoSerializer.computeChecksum(oFile.getAbsolutePath());
                    // The comparison is exact and case-sensitive. On mismatch the file is deleted
                    // and ECHECKSUM is returned.
                    if (computedChecksum != null && computedChecksum.compareTo(checksum) != 0) {
                        if (analyticsErrorCode != null && campaign != null && userInfo != null &&
                                userInfo.getUserToken() != null) {
                            ErrorReporter.report(ErrorReporter.Severity.ERROR,
                                    ErrorReporter.ErrorCategory.Error, analyticsErrorCode,
                                    errorMessageString05, TAG + SEPARATOR + campaign.toString() +
                                    SEPARATOR + computedChecksum, userInfo.getUserToken());
                        }
                        SdkLogger.log(false, "com.bridano.sdkandroid", logerrorMessageString06,
                                SdkLogger.LogLevel.LOG_ERROR);
                        // A failed delete is only logged; ECHECKSUM is returned either way.
                        if (!oFile.delete()) {
                            SdkLogger.log(false, "com.bridano.sdkandroid",
                                    logErrorMessageString07 + oFile.getAbsolutePath(),
                                    SdkLogger.LogLevel.LOG_ERROR);
                        }
                        return Campaign.DownloadStatus.ECHECKSUM;
                    } else if (computedChecksum == null) {
                        if (analyticsErrorCode != null && campaign != null && userInfo != null &&
                                userInfo.getUserToken() != null) {
                            ErrorReporter.report(ErrorReporter.Severity.ERROR,
                                    ErrorReporter.ErrorCategory.Error, analyticsErrorCode,
                                    errorMessageString05, TAG + SEPARATOR + campaign.toString() +
                                    SEPARATOR + "error while calculating checksum",
                                    userInfo.getUserToken());
                        }
                        SdkLogger.log(false, "com.bridano.sdkandroid", logerrorMessageString06,
                                SdkLogger.LogLevel.LOG_ERROR);
                        if (!oFile.delete()) {
                            SdkLogger.log(false, "com.bridano.sdkandroid",
                                    logErrorMessageString07 + oFile.getAbsolutePath(),
                                    SdkLogger.LogLevel.LOG_ERROR);
                        }
                        return Campaign.DownloadStatus.ECHECKSUM;
                    }
                } else {
                    if (analyticsErrorCode != null && campaign != null && userInfo != null &&
                            userInfo.getUserToken() != null) {
                        ErrorReporter.report(ErrorReporter.Severity.ERROR, ErrorReporter.ErrorCategory.Error,
                                analyticsErrorCode, errorMessageString04, TAG + SEPARATOR +
                                        campaign.toString(), userInfo.getUserToken());
                    }
                    SdkLogger.log(false, "com.bridano.sdkandroid", logInfo01, SdkLogger.LogLevel.LOG_INFO);
                }
            } catch (Exception e) {
                SdkLogger.log(false, "com.bridano.sdkandroid", e.getMessage(), SdkLogger.LogLevel.LOG_ERROR);
                if (BridanoSdk.getInstance() != null && BridanoSdk.getInstance().getContext() != null) {
                    CrashReporter.forContext(BridanoSdk.getInstance().getContext()).reportCrash(e,
                            Thread.currentThread().getStackTrace(),
                            BridanoSdk.getInstance().sessionInfo);
                }
                return Campaign.DownloadStatus.ESAVE;
            }
        }
        return Campaign.DownloadStatus.SDOWNLOAD;
    }

}
