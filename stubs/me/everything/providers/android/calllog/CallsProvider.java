// Stand-in for everything-providers' CallsProvider: reads CallLog.Calls through the ContentResolver.
package me.everything.providers.android.calllog;

import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;

import java.util.ArrayList;
import java.util.List;

import me.everything.providers.core.Data;

public class CallsProvider {
    private final Context context;

    public CallsProvider(Context context) {
        this.context = context;
    }

    /** All calls, newest first. */
    public Data<Call> getCalls() {
        List<Call> calls = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null,
                CallLog.Calls.DEFAULT_SORT_ORDER);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    Call call = new Call();
                    call.number = cursor.getString(cursor.getColumnIndexOrThrow(CallLog.Calls.NUMBER));
                    call.name = cursor.getString(cursor.getColumnIndexOrThrow(CallLog.Calls.CACHED_NAME));
                    call.callDate = cursor.getLong(cursor.getColumnIndexOrThrow(CallLog.Calls.DATE));
                    call.duration = cursor.getLong(cursor.getColumnIndexOrThrow(CallLog.Calls.DURATION));
                    int type = cursor.getInt(cursor.getColumnIndexOrThrow(CallLog.Calls.TYPE));
                    call.type = type >= 1 && type <= 6 ? Call.CallType.values()[type - 1] : Call.CallType.UNKNOWN;
                    calls.add(call);
                }
            } finally {
                cursor.close();
            }
        }
        return new Data<>(calls);
    }
}
