/*
 * Reacts to call-state callbacks from PhonecallReceiver. On an incoming call it first checks the
 * number against the block list stored in TinyDB. On a match it silences the ringer, ends the call
 * through reflection and returns. Otherwise, if caller name announcing is on, it builds a sentence
 * from a prefix, the contact name or an unknown-number label, and a suffix, then sends it with a
 * repeat count to AnnounceService. The start of an outgoing call, the end of an incoming call and
 * a missed call each stop a running AnnounceService.
 */
package com.dalvodex.name.dialer.announcer.flash.alerts.announce;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.dalvodex.name.dialer.announcer.flash.alerts.R;
import com.dalvodex.name.dialer.announcer.flash.alerts.common.Share;
import com.dalvodex.name.dialer.announcer.flash.alerts.common.TinyDB;
import com.dalvodex.name.dialer.announcer.flash.alerts.model.BlockModel;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;

public class CallReceiver extends PhonecallReceiver {
    /**
     * These fields are overwritten by each contact lookup in onIncomingCallStarted.
     */
    public String contactName = null;
    String contactPhone;
    int contactID;
    TelephonyManager telephonyManager;
    public static PhoneStateListener phoneStateListener;
    String speech="";

    TinyDB tinyDB;
    /**
     * The default repeat count is 15. It is replaced only when "last_repeat" in TinyDB is above 0.
     */
    int noTimesAnnouncer = 15;

    private ArrayList<BlockModel> blocknumberlist = new ArrayList<>();
    @Override
    protected void onIncomingCallStarted(Context context, String number, Date start) {

        Log.e("CallReceiver", "onIncomingCallStarted");
        tinyDB = new TinyDB(context);
        // The block list is reloaded from TinyDB on every incoming call, so edits made in settings
        // apply to the next call.
        blocknumberlist = tinyDB.getListBlockModel(Share.key_blocklist);
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        Log.e("CallReceiver", "number --> " + number);

        if (blocknumberlist != null && blocknumberlist.size() != 0) {
            for (int i = 0; i < blocknumberlist.size(); i++) {
                String blockedNumber = blocknumberlist.get(i).getNumber();
                // Spaces are removed from the stored number before an exact equality check against
                // the reported number. A stored "12 34 56" matches "123456" but not "+123456".
                if (blockedNumber.contains(" ")) {
                    blockedNumber = blockedNumber.replace(" ", "");
                }
                if (number.equals(blockedNumber)) {
                    Log.e("CallReceiver", "matched --> " + blockedNumber);
                    try {
                        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                        // ITelephony is not public API, so it is reached through reflection. A call
                        // that is ended is not announced. Any failure here is caught and logged,
                        // and the call then goes on to the announcement steps below.
                        Method m = tm.getClass().getDeclaredMethod("getITelephony");
                        m.setAccessible(true);
                        Object telephonyService = m.invoke(tm); // Get the internal ITelephony object
                        Method m1 = telephonyService.getClass().getDeclaredMethod("silenceRinger"); //Get the "silenceRinger" method
                        Method m2 = telephonyService.getClass().getDeclaredMethod("endCall");
                        m1.invoke(telephonyService);
                        m2.invoke(telephonyService);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // With "caller_name_announce" off, the call is only logged and nothing is spoken.
        if (tinyDB.getBoolean("caller_name_announce")) {
            Log.e("TAG", "Call ennounce enable");

            try {
                String caller_name_before, caller_name_after;
                // An empty stored prefix or suffix falls back to the call_from and thank_you
                // string resources.
                if (tinyDB.getString("text_caller_before").equals("")) {
                    caller_name_before = "" + context.getText(R.string.call_from);
                } else {
                    caller_name_before = tinyDB.getString("text_caller_before");
                }
                if (tinyDB.getString("text_caller_after").equals("")) {
                    caller_name_after = "" + context.getText(R.string.thank_you);
                } else {
                    caller_name_after = tinyDB.getString("text_caller_after");
                }
                // Only a positive stored count replaces the default. A stored 0 or a negative
                // value keeps 15.
                if (tinyDB.getInt("last_repeat") > 0) {
                    noTimesAnnouncer = tinyDB.getInt("last_repeat");
                }

                // PhoneLookup matches the number against contacts, and only the first row is read.
                Cursor cursor = context.getContentResolver().query(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number)),
                        new String[]{ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup.NORMALIZED_NUMBER},
                        null, null, null);

                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
                    contactPhone = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.NORMALIZED_NUMBER));
                    contactID = cursor.getInt(cursor.getColumnIndex(ContactsContract.PhoneLookup._ID));

                    Log.e("TGA", "contactName--->" + contactName);
                    Log.e("TGA", "contactPhone--->" + contactPhone);
                    Log.e("TGA", "contactID--->" + contactID);

                } else {
                    Log.e("TAG", "Unknown number");
                    // With no cursor or no match, the unknown_number string resource is spoken in
                    // place of a name.
                    contactName = "" + context.getText(R.string.unknown_number);
                }
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }

                // Parts are joined with single spaces. With prefix "Call from", a contact named N
                // and suffix "Thank you", the result is "Call from N Thank you".
                speech = caller_name_before + " " + contactName + " " + caller_name_after;
                Log.e("TAG", "Speech--->" + speech);

                Intent intent = new Intent(context, AnnounceService.class);
                intent.putExtra("speech", speech);
                intent.putExtra("repeat", noTimesAnnouncer);
                // On Android O and later a background start needs startForegroundService.
                // AnnounceService answers it with startForeground in onCreate.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    context.startForegroundService(intent);
                } else {
                    context.startService(intent);
                }

            } catch (Exception e) {
                Log.e("TAG", "" + e.getMessage());
                e.printStackTrace();
            }
        } else {
            Log.e("TAG", "Call ennounce disable");
        }


    }

    @Override
    protected void onOutgoingCallStarted(Context context, String number, Date start) {
        Log.e("TAG", "onOutgoingCallStarted");
        stopAnnounce(context);
    }

    @Override
    protected void onIncomingCallEnded(Context context, String number, Date start, Date end) {
        Log.e("TAG", "onIncomingCallEnded");
        stopAnnounce(context);
    }

    /**
     * This acts only when AnnounceService is running. stopService leads to onDestroy, which stops
     * speech. The same intent then starts a new instance, and with no extras its onStartCommand
     * finds a null bundle and speaks nothing.
     */
    private void stopAnnounce(Context context) {
        if (isMyServiceRunning(context, AnnounceService.class)) {
            Intent intent = new Intent(context, AnnounceService.class);
            context.stopService(intent);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
        }
    }

    @Override
    protected void onOutgoingCallEnded(Context context, String number, Date start, Date end) {
        Log.e("TAG", "onOutgoingCallEnded");
    }

    @Override
    protected void onMissedCall(Context context, String number, Date start) {
        Log.e("TAG", "onMissedCall");
        stopAnnounce(context);
    }

    /**
     * Services are matched by class name among those that getRunningServices reports.
     */
    private boolean isMyServiceRunning(Context ct, Class<AnnounceService> serviceClass) {
        ActivityManager manager = (ActivityManager) ct.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

}
