/*
 * Opens the writable database through DatabaseHandler on first use and hands the same cached
 * instance to every later caller, whatever context they pass.
 */
package com.dalvodex.name.dialer.announcer.flash.alerts.common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DatabaseSingleton {

    public static SQLiteDatabase database = null;

    public static SQLiteDatabase getInstance(Context context) {
        if (database == null) {
            database = new DatabaseHandler(context).getWritableDatabase();
        }
        return database;
    }
}
