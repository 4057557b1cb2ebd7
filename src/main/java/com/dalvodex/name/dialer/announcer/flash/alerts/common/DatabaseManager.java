/*
 * Reads, adds and deletes rows of the callRecord table through the one shared writable database
 * from DatabaseSingleton, mapping each row to a CallDetails with a serial, number, time and date.
 */
package com.dalvodex.name.dialer.announcer.flash.alerts.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class DatabaseManager {

    SQLiteDatabase sqLiteDatabase;

    public DatabaseManager(Context context) {
        sqLiteDatabase = DatabaseSingleton.getInstance(context);
    }

    /**
     * Keys must match the callRecord column names; SQLiteDatabase.insert reports a failure as a -1
     * return value, not as an exception.
     */
    public void addCallDetails(CallDetails callDetails) {
        ContentValues value = new ContentValues();
        value.put("serialNumber", callDetails.getSerial());
        value.put("phoneNumber", callDetails.getNum());
        value.put("time", callDetails.getTime());
        value.put("date", callDetails.getDate());
        sqLiteDatabase.insert("callRecord", null, value);
    }

    public List<CallDetails> getAllDetails() {
        List<CallDetails> arrayList = new ArrayList<>();

        Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM callRecord", null);

        // An empty table leaves moveToFirst false and returns an empty list; the cursor is closed
        // before returning.
        if (cursor.moveToFirst()) {
            do {
                CallDetails callDetails = new CallDetails();
                // Columns are read by position, so this mapping holds only while the table's
                // columns stay in the order serialNumber, phoneNumber, time, date, the same order
                // addCallDetails writes them.
                callDetails.setSerial(cursor.getInt(0));
                callDetails.setNum(cursor.getString(1));
                callDetails.setTime(cursor.getString(2));
                callDetails.setDate(cursor.getString(3));
                Log.e("path", "getAllDetails: " + cursor.getString(1) + "===>" + cursor.getString(2));
                arrayList.add(callDetails);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return arrayList;
    }

    public void deleteData(int serial) {

        // Removes every row whose serialNumber equals serial, and none if nothing matches; serial
        // is an int, so the built clause is always a plain numeric comparison.
        sqLiteDatabase.delete("callRecord", "serialNumber = " + serial, null);
    }

}
