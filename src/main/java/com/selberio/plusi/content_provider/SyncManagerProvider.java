/*
 * Exposes the news and video tables through a content provider under the
 * com.selberio.launcher.content_provider authority. A static UriMatcher maps the news, video and
 * news/<number> paths to UriMatcherCode ordinals. Each operation turns the match back into an enum
 * value to choose a table. Reads go through the News and Video record helpers. Inserts and deletes
 * use the writable database from DatabaseManager directly and call notifyChange on the content
 * resolver. Only news rows can be inserted or deleted, and update changes nothing.
 */
package com.selberio.plusi.content_provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.search.DatabaseManager;
import app.search.ServiceRegistry;

import com.selberio.plusi.content_provider.database.News;
import com.selberio.plusi.content_provider.database.Video;
import com.selberio.plusi.utils.Utility;

public class SyncManagerProvider extends ContentProvider {
    private static final String TAG = SyncManagerProvider.class.getSimpleName();
    /**
     * NO_MATCH is -1 and is returned for any path not registered below.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // Codes are enum ordinals so that UriMatcherCode.values()[match] recovers the case; the
        // enum order and these registrations must agree.
        uriMatcher.addURI("com.selberio.launcher.content_provider", "news", UriMatcherCode.NEWS.ordinal());
        uriMatcher.addURI("com.selberio.launcher.content_provider", "video", UriMatcherCode.VIDEO.ordinal());
        uriMatcher.addURI("com.selberio.launcher.content_provider", "news/#", UriMatcherCode.NEWS_ID.ordinal());
    }

    @Override
    public boolean onCreate() {
        // Sets up the shared service registry with the provider's context.
        ServiceRegistry.initialize(getContext());
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Without a context there is no language to default to and no resolver for notifications,
        // so null is returned.
        if (getContext() == null) {
            return null;
        }
        try {
            Cursor cursor;
            // An unregistered URI gives -1 here, so the array lookup throws. Like the unknown-URI
            // exception below, it is caught and the caller receives null.
            switch (UriMatcherCode.values()[uriMatcher.match(uri)]) {
                case NEWS:
                    // A caller that passes no selection only sees rows in the current language,
                    // through language=? with the ISO code from Utility.getCurrentSetLanguage. A
                    // caller's own selection is used unchanged and is not limited by language.
                    if (selection == null) {
                        selection = "language=?";
                        selectionArgs = new String[]{Utility.getCurrentSetLanguage(getContext()).getISOCode()};
                    }
                    cursor = News.getCursor(News.class, projection, selection, selectionArgs
                            , null, sortOrder, null);
                    break;
                case VIDEO:
                    if (selection == null) {
                        selection = "language=?";
                        selectionArgs = new String[]{Utility.getCurrentSetLanguage(getContext()).getISOCode()};
                    }
                    cursor = Video.getCursor(Video.class, projection, selection, selectionArgs
                            , null, sortOrder, null);
                    break;
                case NEWS_ID:
                    // The caller's selection is ignored. The trailing number of the URI, e.g. 42
                    // in news/42, becomes the news_id argument "42".
                    cursor = News.getCursor(News.class, projection, "news_id = ?", new String[]{String.valueOf(ContentUris.parseId(uri))}, null
                            , sortOrder, null);
                    break;
                default:
                    throw new UnsupportedOperationException("Unknown uri: " + uri);
            }
            // Registers the requested URI on the cursor so a later notifyChange on it lets the
            // cursor's observers reload.
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
            return cursor;
        } catch (Exception e) {
            return null;
        }
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        // Unregistered URIs are rejected here, before the enum lookup that would otherwise fail on
        // -1.
        if (uriMatcher.match(uri) == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("[Insert](02)Unknown URI: " + uri);
        }
        switch (UriMatcherCode.values()[uriMatcher.match(uri)]) {
            case NEWS: {
                if (uriMatcher.match(uri) == UriMatcherCode.NEWS.ordinal()) {
                    try {
                        // news_id is passed as the null-column hack. insertOrThrow raises
                        // SQLiteConstraintException when a row breaks a table constraint, and the
                        // catch below turns that into a null result.
                        long id = DatabaseManager.getInstance().getWritableDatabase().insertOrThrow("news", "news_id", values);
                        // Only a positive row id produces a row URI (news/<news_id>, as news/# is
                        // looked up) and a change notification.
                        if (id > 0) {
                            Uri rowUri = Uri.withAppendedPath(News.CONTENT_URI, values.getAsString("news_id"));
                            getContext().getContentResolver().notifyChange(rowUri, null);
                            return rowUri;
                        }
                    } catch (SQLiteConstraintException e) {
                    }
                    return null;
                } else {
                    throw new IllegalArgumentException("[Insert](01)Unknown URI: " + uri);
                }
            }
            // A single-row URI inserts nothing and returns null without touching the database.
            case NEWS_ID:
                return null;
            default:
                // VIDEO also lands here, so video rows cannot be inserted through this provider.
                throw new IllegalArgumentException("[Insert](02)Unknown URI: " + uri);
        }
    }

    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        int count = 0;
        // With a null selection nothing is deleted and 0 is returned, without checking the URI, so
        // a null selection never clears the table.
        if (null != selection) {
            if (uriMatcher.match(uri) == UriMatcher.NO_MATCH) {
                throw new IllegalArgumentException("[Delete](02)Unknown URI: " + uri);
            }
            switch (UriMatcherCode.values()[uriMatcher.match(uri)]) {
                case NEWS:
                    // Returns the number of rows removed; observers of the given URI are notified
                    // even when that number is 0.
                    count = DatabaseManager.getInstance().getWritableDatabase().delete("news", selection, selectionArgs);
                    if (getContext() != null) {
                        getContext().getContentResolver().notifyChange(uri, null);
                    }
                    break;
                default:
                    throw new IllegalArgumentException("[Delete](02)Unknown URI: " + uri);
            }
        }
        return count;
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // No rows are updated; callers always get 0.
        return 0;
    }

    /**
     * Ordinal order is part of the URI matching set up in the static block.
     */
    enum UriMatcherCode {
        NEWS,
        VIDEO,
        NEWS_ID
    }
}
