package io.presage.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

/**
 * Holds the SDK's api key and access token. The api key comes from the app's manifest
 * meta-data "presage_key", else from this provider's store; the access token from the store.
 * The store is written through insert/update with the columns "api_key" and "access_token".
 */
public class PresageProvider extends ContentProvider {
    public static final String API_KEY = "api_key";
    public static final String ACCESS_TOKEN = "access_token";

    public static Uri getUri(Context context) {
        return Uri.parse("content://" + context.getPackageName() + ".presage");
    }

    public static String getApiKey(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("presage_key") != null) {
                return String.valueOf(info.metaData.get("presage_key"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // no meta-data: the store decides
        }
        return store(context).getString(API_KEY, null);
    }

    public static String getAccessToken(Context context) {
        return store(context).getString(ACCESS_TOKEN, null);
    }

    private static SharedPreferences store(Context context) {
        return context.getSharedPreferences("presage_provider", Context.MODE_PRIVATE);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[] {API_KEY, ACCESS_TOKEN});
        cursor.addRow(new Object[] {getApiKey(getContext()), getAccessToken(getContext())});
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        update(uri, values, null, null);
        return uri;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SharedPreferences.Editor editor = store(getContext()).edit();
        int count = 0;
        for (String key : new String[] {API_KEY, ACCESS_TOKEN}) {
            if (values != null && values.containsKey(key)) {
                editor.putString(key, values.getAsString(key));
                count++;
            }
        }
        editor.commit();
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        store(getContext()).edit().clear().commit();
        return 1;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
