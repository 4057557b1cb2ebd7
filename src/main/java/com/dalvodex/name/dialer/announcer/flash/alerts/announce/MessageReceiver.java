/*
 * Handles incoming SMS broadcasts when "sms_announce" is on. It decodes every PDU in the intent,
 * looks up each sender's contact name and appends each message body. It then builds a sentence
 * from a prefix, the sender, optionally the and_message_is string with the text, and a suffix. It
 * starts AnnounceService with that sentence and a repeat count from TinyDB. Any exception, such as
 * a missing "pdus" extra, is caught and logged.
 */
package com.dalvodex.name.dialer.announcer.flash.alerts.announce;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.util.Log;

import com.dalvodex.name.dialer.announcer.flash.alerts.R;
import com.dalvodex.name.dialer.announcer.flash.alerts.common.TinyDB;

public class MessageReceiver extends BroadcastReceiver {
    final SmsManager sms = SmsManager.getDefault();

    /**
     * The default of 1 is replaced only when "last_repeat_sms" in TinyDB is above 0.
     */
    int noTimesAnnouncer = 1;
    String sender = "";
    String message = "";
    String speech = "";
    boolean hasFlash = false;
    Camera camera;
    TinyDB tinyDB;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("TAG", "SMS Receive.");
        tinyDB = new TinyDB(context);
        try {
            Bundle data = intent.getExtras();
            if (tinyDB.getBoolean("sms_announce")) {
                Log.e("TAG", "sms can be announce");
                if (data != null) {
                    Object[] pdus = (Object[]) data.get("pdus");
                    // A long SMS can arrive as several PDUs. Their bodies are appended in order,
                    // and each PDU overwrites sender, so the last PDU's sender is used.
                    for (int i = 0; i < pdus.length; i++) {
                        SmsMessage smsMessage = SmsMessage.createFromPdu((byte[]) pdus[i]);
                        sender = getContactName(context, smsMessage.getDisplayOriginatingAddress());
                        message += smsMessage.getDisplayMessageBody();
                        Log.i("TAG", "sender : " + sender + "---> message: " + message);
                    }

                    String before;
                    // An empty stored prefix or suffix falls back to the sms_from and thank_you
                    // string resources.
                    if (tinyDB.getString("text_sms_before").equals("")) {
                        before = "" + context.getText(R.string.sms_from);
                    } else {
                        before = tinyDB.getString("text_sms_before");
                    }
                    String after;
                    if (tinyDB.getString("text_after_sms").equals("")) {
                        after = "" + context.getText(R.string.thank_you);
                    } else {
                        after = tinyDB.getString("text_after_sms");
                    }

                    if (tinyDB.getInt("last_repeat_sms") > 0) {
                        noTimesAnnouncer = tinyDB.getInt("last_repeat_sms");
                    }

                    // The message text is spoken only when "sms_content_announce" is on. With a
                    // stored prefix "Message from", sender N and suffix "Bye", content off gives
                    // "Message from N Bye". Content on inserts the and_message_is string and the
                    // body between N and "Bye".
                    if (tinyDB.getBoolean("sms_content_announce")) {
                        speech = before + " " + sender + " " + context.getText(R.string.and_message_is) + " " + message + " " + after;
                    } else {
                        speech = before + " " + sender + " " + after;
                    }

                    Log.e("TAG", "Speech--->" + speech);
                    Log.e("TAG", "noTimesAnnouncer--->" + noTimesAnnouncer);

                    Intent intent1 = new Intent(context, AnnounceService.class);
                    intent1.putExtra("speech", speech);
                    intent1.putExtra("repeat", noTimesAnnouncer);
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                        context.startForegroundService(intent1);
                    } else {
                        context.startService(intent1);
                    }
                } else {
                    Log.e("TAG", "Bundle is null");
                }

            } else {
                Log.e("TAG", "sms can not be announce");
            }
        } catch (Exception e) {
            Log.e("SmsReceiver", "Exception smsReceiver" + e);
        }
    }

    /**
     * Returns the display name from the first PhoneLookup row. It returns "unknown number" when
     * the query gives no cursor or no rows, and closes the cursor before returning.
     */
    private String getContactName(Context context, String phoneNumber) {
        ContentResolver cr = context.getContentResolver();
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
        Cursor cursor = cr.query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
        String contactName = "unknown number";
        if (cursor == null) {
            contactName = "unknown number";
        }
        if (cursor != null && cursor.moveToFirst()) {
            contactName = cursor.getString(0) + "";
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return contactName;
    }
}
