/*
 * Stand-in for RemotePreferences' RemotePreferenceProvider (com.crossbowffs.remotepreferences,
 * not served): a ContentProvider that lets RemotePreferences read and write the named
 * SharedPreferences of its app. content://<authority>/<prefName>[/<key>] rows are
 * (key, type, value); a bulk insert applies one editor's changes. String sets are not carried.
 */
package com.crossbowffs.remotepreferences;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public abstract class RemotePreferenceProvider extends ContentProvider {

    static final String[] COLUMNS = {"key", "type", "value"};
    static final int TYPE_REMOVE = 0;
    static final int TYPE_STRING = 1;
    static final int TYPE_INT = 2;
    static final int TYPE_LONG = 3;
    static final int TYPE_FLOAT = 4;
    static final int TYPE_BOOLEAN = 5;

    private final String authority;
    private final List<String> prefNames;

    public RemotePreferenceProvider(String authority, String[] prefNames) {
        this.authority = authority;
        this.prefNames = Arrays.asList(prefNames);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    private SharedPreferences getPreferences(Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (!authority.equals(uri.getAuthority()) || segments.isEmpty() || !prefNames.contains(segments.get(0))) {
            throw new IllegalArgumentException("No remote preferences at " + uri);
        }
        return getContext().getSharedPreferences(segments.get(0), Context.MODE_PRIVATE);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SharedPreferences prefs = getPreferences(uri);
        String key = uri.getPathSegments().size() > 1 ? uri.getPathSegments().get(1) : null;
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            if (key == null || key.equals(entry.getKey())) {
                Object value = entry.getValue();
                cursor.addRow(new Object[] {entry.getKey(), typeOf(value), String.valueOf(value)});
            }
        }
        return cursor;
    }

    private static int typeOf(Object value) {
        if (value instanceof String) return TYPE_STRING;
        if (value instanceof Integer) return TYPE_INT;
        if (value instanceof Long) return TYPE_LONG;
        if (value instanceof Float) return TYPE_FLOAT;
        return TYPE_BOOLEAN;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        SharedPreferences.Editor editor = getPreferences(uri).edit();
        for (ContentValues change : values) {
            String key = change.getAsString("key");
            String value = change.getAsString("value");
            switch (change.getAsInteger("type")) {
                case TYPE_REMOVE: editor.remove(key); break;
                case TYPE_STRING: editor.putString(key, value); break;
                case TYPE_INT: editor.putInt(key, Integer.parseInt(value)); break;
                case TYPE_LONG: editor.putLong(key, Long.parseLong(value)); break;
                case TYPE_FLOAT: editor.putFloat(key, Float.parseFloat(value)); break;
                default: editor.putBoolean(key, Boolean.parseBoolean(value)); break;
            }
        }
        if (!editor.commit()) {
            return 0;
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return values.length;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return bulkInsert(uri, new ContentValues[] {values}) == 1 ? uri : null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Changes are bulk inserts");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Changes are bulk inserts");
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
