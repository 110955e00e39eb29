/*
 * Creates and opens the SQLite database that holds saved devices, with one table whose columns
 * come from the Device column constants.
 */
package com.selrorel.uair.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MainDBHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "main.db";
    public static final int DATABASE_VERSION = 1;

    public static final String DEVICE_TABLE = "devices";

    public MainDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Besides the device fields, the table has its own integer _id key; the id column is plain
        // text with no uniqueness rule, so the same device id can be stored in more than one row.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + DEVICE_TABLE + " ("
                + "_id INTEGER PRIMARY KEY,"
                + Device.ID + " TEXT,"
                + Device.ADDRESS + " TEXT,"
                + Device.PORT + " INTEGER,"
                + Device.NAME + " TEXT"
                + ");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
