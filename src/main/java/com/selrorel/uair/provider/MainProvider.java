/*
 * Exposes the devices table through a content provider with one content URI, whose authority is
 * this class's full name. Queries and inserts on that URI go to the database helper; any other URI
 * matches nothing, so query and insert return null for it. Query cursors watch the device URI and
 * each insert notifies it, so open cursors learn of new rows.
 */
package com.selrorel.uair.provider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class MainProvider extends ContentProvider {
    /**
     * Because the authority is the class name, the manifest entry for this provider has to declare
     * the same string for the URIs to resolve.
     */
    private static String sAuthority = MainProvider.class.getName();

    private static final int DEVICE = 0;
    private static final UriMatcher sUriMatcher;

    public static Uri sDeviceUri;

    static {
        sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

        sUriMatcher.addURI(sAuthority, "/device", DEVICE);

        sDeviceUri = Uri.parse("content://" + sAuthority + "/device");
    }

    private MainDBHelper mDBHelper;

    @Override
    public boolean onCreate() {
        mDBHelper = new MainDBHelper(getContext());

        return false;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        SQLiteDatabase sqLiteDatabase = mDBHelper.getReadableDatabase();

        Cursor cursor = null;

        ContentResolver resolver = getContext().getContentResolver();

        switch (sUriMatcher.match(uri)) {
            case DEVICE:
                cursor = sqLiteDatabase.query(MainDBHelper.DEVICE_TABLE,
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder);
                // Registering the notification URI lets the notifyChange call in insert, on the
                // same URI, tell observers of this cursor that the table changed.
                cursor.setNotificationUri(resolver, MainProvider.sDeviceUri);
                break;
        }

        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        ContentResolver resolver = getContext().getContentResolver();
        Uri insertUri = null;
        switch (sUriMatcher.match(uri)) {
            case DEVICE:
                long id = db.insert(MainDBHelper.DEVICE_TABLE, null, values);
                insertUri = ContentUris.withAppendedId(sDeviceUri, id);
                resolver.notifyChange(sDeviceUri, null);
                break;
        }
        return insertUri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        return 0;
    }
}
