/*
 * Connects the brand-safety ad handlers with the server's replies about ad images. buildUploadInfo
 * gathers image hashes for each ad type from the interstitial and banner handlers into a JSON
 * array for a request. handleResponse is called through ResponseDispatcher: it parses the reply,
 * builds one set of upload credentials, and sends each upload or discard action to the handler
 * mapped to its ad type. Uploads are sorted by ad type and capped at a limit read once from
 * SafeDK2 when the single instance is created.
 */
package com.safedk.android.analytics.brandsafety;

import com.safedk.android.SafeDK2;
import com.safedk.android.analytics.reporters.ExceptionReporter;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("rawtypes")
public class ImageUploadManager implements ResponseListener {

    public static final int MAX_PENDING_IMAGES = 2;
    private static final String TAG = "ImageUploadManager";

    // JSON fields in the server response
    private static final String RESPONSE_KEY = "response";
    private static final String ACTION_KEY = "action";
    private static final String DETAILS_KEY = "details";
    private static final String TYPE_KEY = "type";
    /**
     * Request entries pair type with hash, while response action details pair type with keys.
     */
    private static final String HASH_KEY = "hash";
    private static final String KEYS_KEY = "keys";
    /**
     * These four top-level fields are read together into one UploadCredentials; if any is missing,
     * getString throws and no action in that reply is handled.
     */
    private static final String ACCESS_KEY_FIELD = "access_key";
    private static final String POLICY_FIELD = "policy";
    private static final String SIGNATURE_FIELD = "signature";
    private static final String KEY_PREFIX_FIELD = "key_prefix";

    /**
     * Only these two action values are acted on in handleResponse; any other value is logged and
     * skipped.
     */
    private static final String ACTION_UPLOAD = "upload";
    private static final String ACTION_DISCARD = "discard";

    private static ImageUploadManager instance;
    /**
     * Static lock held by handleResponse for a whole reply, so replies are processed one at a
     * time; it is a different monitor from the instance lock used by buildUploadInfo.
     */
    private static final Object LOCK = new Object();

    private BannerHandler bannerHandler;
    private CreativeListener interstitialHandler;
    /**
     * Both banner types share bannerHandler. Values may be null when SafeDK2 returns no handler,
     * so every lookup checks for null before use.
     */
    private Map<BrandSafetyUtils.AdType, UploadHandler> handlersByType;
    /**
     * Cap on uploads per upload action, read once at construction.
     */
    private int maxUploads;

    private ImageUploadManager() {
        bannerHandler = SafeDK2.getInstance().getBannerHandler();
        interstitialHandler = SafeDK2.getInstance().getInterstitialHandler();
        // Registering here means replies reach handleResponse as soon as the single instance
        // exists.
        ResponseDispatcher.addListener(this);
        handlersByType = new HashMap<BrandSafetyUtils.AdType, UploadHandler>();
        handlersByType.put(BrandSafetyUtils.AdType.INTERSTITIAL, interstitialHandler);
        handlersByType.put(BrandSafetyUtils.AdType.MEDIUMRECTANGLE, bannerHandler);
        handlersByType.put(BrandSafetyUtils.AdType.BANNER, bannerHandler);
        maxUploads = SafeDK2.getInstance().getMaxImagesToUpload();
        Logger.d(TAG, "Max images to upload = " + maxUploads);
    }

    /**
     * Synchronized so concurrent first calls create only one instance and register only one
     * listener.
     */
    public static synchronized ImageUploadManager getInstance() {
        if (instance == null) {
            instance = new ImageUploadManager();
        }

        return instance;
    }

    /**
     * Builds the ad types and image hashes that should be sent to the server
     *
     * @return json array of upload types and hashes, empty if there are none
     */
    public synchronized JSONArray buildUploadInfo() {
        // Example: two banner hashes and nothing else give [{type: BANNER, hash: [h1, h2]}]; a
        // type with no hashes adds no entry, so no hashes at all give an empty array.
        JSONArray uploadInfo = new JSONArray();
        if (interstitialHandler != null) {
            addUploadInfo(uploadInfo, interstitialHandler.getInterstitialHashes(), BrandSafetyUtils.AdType.INTERSTITIAL);
        }
        if (bannerHandler != null) {
            addUploadInfo(uploadInfo, bannerHandler.getBannerHashes(), BrandSafetyUtils.AdType.BANNER);
            addUploadInfo(uploadInfo, bannerHandler.getMediumRectangleHashes(), BrandSafetyUtils.AdType.MEDIUMRECTANGLE);
        }
        return uploadInfo;
    }

    /**
     * Appends one object for the type only when it has hashes; a JSONException is logged, that
     * type is left out, and the other types are still added.
     */
    private void addUploadInfo(JSONArray jsonArray, Set<String> hashes, BrandSafetyUtils.AdType type) {
        try {
            if (hashes.size() > 0) {
                JSONObject uploadInfoForType = new JSONObject();
                uploadInfoForType.put(TYPE_KEY, type);
                uploadInfoForType.put(HASH_KEY, new JSONArray(hashes));
                jsonArray.put(uploadInfoForType);
            }
        } catch (JSONException e) {
            Logger.e(TAG, "Failed to generate upload info for banners", e);
        }
    }

    /**
     * Handles the response from backend
     *
     * @param response response from server
     */
    @Override
    public void handleResponse(String response) {
        try {
            synchronized (LOCK) {
                // the response carries upload credentials, so its content is not logged
                Logger.d(TAG, "Response from server received");
                // A malformed body throws JSONException, which is only logged, while any other
                // Throwable is also passed to ExceptionReporter.
                JSONObject responseJson = new JSONObject(response);

                // iterate over the actions in the response
                JSONArray responseArray = responseJson.optJSONArray(RESPONSE_KEY);
                // Without a response array no credentials are read, so a reply with no actions
                // needs no credential fields.
                if (responseArray != null) {
                    UploadCredentials uploadCredentials = new UploadCredentials(
                            responseJson.getString(ACCESS_KEY_FIELD),
                            responseJson.getString(POLICY_FIELD),
                            responseJson.getString(SIGNATURE_FIELD),
                            responseJson.getString(KEY_PREFIX_FIELD));

                    // Actions run in order; a parse error in one action entry stops the remaining
                    // ones, and earlier actions have already taken effect.
                    for (int actionIdx = 0; actionIdx < responseArray.length(); actionIdx++) {
                        String action = responseArray.getJSONObject(actionIdx).getString(ACTION_KEY);
                        JSONArray actionDetails = responseArray.getJSONObject(actionIdx).optJSONArray(DETAILS_KEY);
                        Logger.d(TAG, "Action = " + action + " Details: " + actionDetails);

                        // An action without a details array is only logged.
                        if (actionDetails != null) {
                            switch (action) {
                                case ACTION_UPLOAD:
                                    Logger.d(TAG, "Handle upload request");
                                    handleUploads(uploadCredentials, actionDetails);
                                    break;
                                case ACTION_DISCARD:
                                    Logger.d(TAG, "Handle discard request");
                                    handleDiscards(actionDetails);
                                    break;
                                default:
                                    Logger.d(TAG, "Unrecognized action received from server: " + action);
                                    break;
                            }
                        }
                    }
                } else {
                    Logger.d(TAG, "Response from server: no action required");
                }
            }
        } catch (JSONException e) {
            // the response message from server could not be parsed
            Logger.e(TAG, "Failed to parse json response from server");
        }catch (Throwable th){
            // report the exception
            Logger.e(TAG, "Failed to handle response from server", th);
            new ExceptionReporter().report(th);
        }
    }

    /**
     * Collects every (type, key) pair first, then uploads at most maxUploads of them. If parsing
     * fails midway, for example on a type name that valueOf rejects, the pairs collected before it
     * are still sorted and uploaded and later entries are dropped.
     */
    private void handleUploads(UploadCredentials uploadCredentials, JSONArray actionDetails) {
        List<UploadItem> uploadItems = new ArrayList<UploadItem>();
        try {
            for (int typeIdx = 0; typeIdx < actionDetails.length(); typeIdx++) {
                final String adTypeString = actionDetails.getJSONObject(typeIdx).getString(TYPE_KEY);
                JSONArray keys = actionDetails.getJSONObject(typeIdx).getJSONArray(KEYS_KEY);
                Logger.d(TAG, "Type = " + adTypeString + " Keys = " + keys);

                BrandSafetyUtils.AdType adType = BrandSafetyUtils.AdType.valueOf(adTypeString);

                for (int keyIdx = 0; keyIdx < keys.length(); keyIdx++) {
                    uploadItems.add(new UploadItem(adType, keys.getString(keyIdx)));
                }
            }

        } catch (IllegalArgumentException e) {
            Logger.e(TAG, "Ad type not supported", e);

        } catch (JSONException e) {
            Logger.e(TAG, "Failed to parse upload details from server", e);

        } catch (Throwable th) {
            Logger.e(TAG, "Failed to parse upload details from server", th);
            new ExceptionReporter().report(th);
        }

        // Sort the items by the order of their ad types
        Collections.sort(uploadItems);
        // Example: with maxUploads 3, five collected keys upload the first three after sorting,
        // two keys upload both, and a limit of zero or less uploads nothing.
        int numUploads = (uploadItems.size() > maxUploads) ? maxUploads : uploadItems.size();

        // upload only up to maxUploads images
        for (int uploadIdx = 0; uploadIdx < numUploads; uploadIdx++) {
            UploadItem uploadItem = uploadItems.get(uploadIdx);
            // A null handler means SafeDK2 supplied none for that type; the item is skipped but
            // still counts toward the limit.
            UploadHandler handler = handlersByType.get(uploadItem.adType);
            if (handler != null) {
                handler.upload(uploadCredentials, uploadItem.key);
            } else {
                Logger.d(TAG, "Upload: Handler not found for ad type " + uploadItem.adType.name());
            }
        }
    }

    /**
     * Discards every listed key with no limit. An unknown type name makes valueOf throw, which
     * falls to the Throwable branch and is reported; entries before it are already discarded and
     * later ones are not processed.
     */
    private void handleDiscards(JSONArray actionDetails) {
        try {
            for (int typeIdx = 0; typeIdx < actionDetails.length(); typeIdx++) {
                final String adTypeString = actionDetails.getJSONObject(typeIdx).getString(TYPE_KEY);
                JSONArray keys = actionDetails.getJSONObject(typeIdx).getJSONArray(KEYS_KEY);

                BrandSafetyUtils.AdType adType = BrandSafetyUtils.AdType.valueOf(adTypeString);
                UploadHandler handler = handlersByType.get(adType);
                if (handler != null) {
                    for (int keyIdx = 0; keyIdx < keys.length(); keyIdx++) {
                        handler.discard(keys.getString(keyIdx));
                    }
                } else {
                    Logger.d(TAG, "Discard: Handler not found for ad type " + adType.name());
                }
            }

        } catch (JSONException e) {
            Logger.e(TAG, "Failed to parse upload details from server");
        } catch (Throwable th) {
            Logger.e(TAG, "Failed to parse upload details from server", th);
            new ExceptionReporter().report(th);
        }
    }

    /**
     * Holds the four credential strings from one reply; the same object is passed to every upload
     * made for that reply.
     */
    class UploadCredentials {
        String accessKey;
        String policy;
        String signature;
        String keyPrefix;

        UploadCredentials(String accessKey, String policy, String signature, String keyPrefix){
            this.accessKey = accessKey;
            this.policy = policy;
            this.signature = signature;
            this.keyPrefix = keyPrefix;
        }

        String getAccessKey() {
            return accessKey;
        }

        String getPolicy() {
            return policy;
        }

        String getSignature() {
            return signature;
        }

        String getKeyPrefix() {
            return keyPrefix;
        }
    }

    /**
     * One key to upload, tagged with its ad type so it can be ordered and routed to a handler.
     */
    private class UploadItem implements Comparable {
        BrandSafetyUtils.AdType adType;
        String key;

        UploadItem(BrandSafetyUtils.AdType adType, String key) {
            this.adType = adType;
            this.key = key;
        }

        @Override
        public int compareTo(Object o) {
            BrandSafetyUtils.AdType otherType = ((UploadItem)o).adType;
            // Orders by position in the enum declaration. Collections.sort is stable, so keys of
            // the same type keep the order the server sent them in.
            return this.adType.ordinal() - otherType.ordinal();
        }
    }
}
