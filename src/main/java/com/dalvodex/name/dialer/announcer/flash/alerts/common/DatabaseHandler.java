package com.dalvodex.name.dialer.announcer.flash.alerts.common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the call-recording database. DatabaseManager reads callRecord's columns by position, so
 * their order stays serialNumber, phoneNumber, time, date.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "callRecorder.db";
    private static final int DATABASE_VERSION = 1;

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // No primary key, so two rows with the same serialNumber are both kept.
        db.execSQL("CREATE TABLE callRecord (serialNumber INTEGER, phoneNumber TEXT, time TEXT, date TEXT)");
    }

    /**
     * Empty, so raising DATABASE_VERSION leaves the existing table as it is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
