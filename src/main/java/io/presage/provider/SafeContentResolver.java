/*
 * Wraps a ContentResolver so that insert, update, delete, query, observer registration and change
 * notification each catch any Exception, log its message under a fixed tag and return a fallback
 * value instead of throwing. A failed call therefore looks the same to callers as an empty result:
 * null for a Uri or Cursor, and 0 for row counts. The single resolver field is set once by the
 * constructor and is used by every method.
 */
package io.presage.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import io.presage.log.LogUtils;

public class SafeContentResolver {

    /**
     * A null resolver makes every call throw NullPointerException inside its try, so each method
     * just logs and returns its fallback.
     */
    private ContentResolver resolver;

    public SafeContentResolver(ContentResolver stResolver) {
        this.resolver = stResolver;
    }

    public Uri insert(Uri uri, ContentValues contentValues) {
        // Stays null if the provider throws, for example on an unknown authority or a
        // SecurityException.
        Uri result = null;
        try {
            result = this.resolver.insert(uri, contentValues);
        } catch(Exception e) {
            LogUtils.error("SafeContentResolver", e.getMessage());
        }
        return result;
    }

    public int update(Uri uri, ContentValues contentValues, String where, String[] selectionArgs) {
        // A result of 0 means either that no rows matched or that a failure was caught.
        int result = 0;
        try {
            result = this.resolver.update(uri, contentValues, where, selectionArgs);
        } catch (Exception e) {
            LogUtils.error("SafeContentResolver", e.getMessage());
        }
        return result;
    }

    public int delete(Uri uri, String where, String[] selectionArgs) {
        int result = 0;
        try {
            result = this.resolver.delete(uri, where, selectionArgs);
        } catch (Exception e) {
            LogUtils.error("SafeContentResolver", e.getMessage());
        }
        return result;
    }

    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Null on failure; a non-null cursor is handed to the caller, who must close it.
        Cursor result = null;
        try {
            result = this.resolver.query(uri, projection, selection, selectionArgs, sortOrder);
        } catch (Exception e) {
            LogUtils.error("SafeContentResolver", e.getMessage());
        }
        return result;
    }

    public void registerObserver(Uri uri, boolean notifyForDescendents, ContentObserver contentObserver) {
        try {
            this.resolver.registerContentObserver(uri, notifyForDescendents, contentObserver);
        } catch(Exception e) {
            LogUtils.error("SafeContentResolver", e.getMessage());
        }
    }

    public void notifyChange(Uri uri, ContentObserver contentObserver) {
        try {
            // Failures are only logged, so registered observers can silently miss this change.
            this.resolver.notifyChange(uri, contentObserver);
        } catch(Exception e) {
            LogUtils.error("SafeContentResolver", e.getMessage());
        }
    }
}
