package com.selberio.ads.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.Nullable;

import app.search.AdDatabase;

/**
 * Content Provider that inserts ads data into the ads database.
 */
public class AdsProvider extends ContentProvider {

    private AdDatabase dbHelper;
    // Control-flow state shared by all methods
    private static int stateA = 0;
    private static int stateB = 1;
    private static int keyOffset = 0;
    private static final String tag;

    // Decodes an obfuscated string
    private static final String decryptChars(int base, boolean reverse, char[] encrypted, int shift, int length) {
        int s = (stateA + 115) % 128;
        stateB = s;
        char[] result = new char[length];

        int i = (s % 2 == 0) ? 1 : 0;
        while (i < length) {
            int t = (stateB + 7) % 128;
            stateA = t;
            if (t % 2 != 0) {
                result[i] = (char) (base * encrypted[i]);
                result[i] >>>= keyOffset;
                i += 16;
            } else {
                result[i] = (char) (base + encrypted[i]);
                result[i] -= keyOffset;
                i += 1;
            }
        }

        if (!(shift <= 0)) {
            char[] temp = new char[length];
            System.arraycopy(result, 0, temp, 0, length);
            System.arraycopy(temp, 0, result, length - shift, shift);
            System.arraycopy(temp, shift, result, 0, length - shift);
        }

        if (reverse) {
            char[] flipped = new char[length];
            int step = (stateA + 113) % 128;
            stateB = step;
            for (int j = 0; j < length; ++j) {
                step = (stateB + 117) % 128;
                stateA = step;
                flipped[j] = result[length - j - 1];
            }
            result = flipped;
        }

        return new String(result);
    }

    @Override
    public boolean onCreate() {
        int s = (stateA + 7) % 128;
        stateB = s;
        if (s % 2 == 0) {
            dbHelper = AdDatabase.getInstance(getContext());
            dbHelper.initialize();
            return false;
        } else {
            dbHelper = AdDatabase.getInstance(getContext());
            dbHelper.initialize();
            return true;
        }
    }

    @Nullable
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] queryArgs,
                         String sortOrder) {
        int s = (stateA + 45) % 128;
        stateB = s;
        if (s % 2 == 0) {
            int check = 48 / 0;
        }
        return null;
    }

    @Nullable
    @Override
    public String getType(Uri uri) {
        int s = (stateB + 29) % 128;
        stateA = s;
        s = (stateA + 97) % 128;
        stateB = s;
        if (s % 2 == 0) {
             int dummyCrash = ((Object[]) null).length;
             return null;
        }
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int s = (stateA + 53) % 128;
        stateB = s;
        if (values == null) throw new RuntimeException(decryptChars(101, false, new char[]{}, 12, 39).intern());
        s = (stateA + 15) % 128;
        stateB = s;
        if (s % 2 == 0) {
            int crash = ((Object[]) null).length;
        }
        if (uri == null) {
            throw new RuntimeException(decryptChars(101, false, new char[]{}, 12, 39).intern());
        }
        UriTarget target = new UriTarget(uri);
        long id = dbHelper.getWritableDatabase().insert(target.tableName, null, values);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] queryArgs) {
        int s = (stateB + 79) % 128;
        stateA = s;
        int count = (s % 2 != 0) ? 1 : 0;
        s = (stateB + 79) % 128;
        stateA = s;
        if (s % 2 != 0) {
            int crash = ((Object[]) null).length;
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] queryArgs) {
        int s = (stateB + 33) % 128;
        stateA = s;
        s = (stateB + 93) % 128;
        stateA = s;
        if (s % 2 != 0) {
            int crash = ((Object[]) null).length;
        }
        return 0;
    }

    static void initKeyOffset() {
        keyOffset = 4;
    }

    static class UriTarget {
        public final String tableName;
        public final String selection;
        public final String[] projection;

        UriTarget(Uri uri) {
            if (uri.getPathSegments().size() != 1)
                throw new IllegalArgumentException("Invalid URI: " + uri);
            tableName = uri.getPathSegments().get(0);
            selection = null;
            projection = null;
        }
    }

    static {
        initKeyOffset();
        tag = AdsProvider.class.getSimpleName();
        int s = (stateB + 51) % 128;
        stateA = s;
        if (s % 2 != 0) {
            Object[] crash = null;
            int dummy = crash.length;
        }
    }
}
