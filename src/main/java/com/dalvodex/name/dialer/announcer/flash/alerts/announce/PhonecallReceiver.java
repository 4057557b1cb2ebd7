/*
 * Each broadcast is reduced to ringing, off-hook or idle and passed to onCallStateChanged. That
 * method compares the state with the previous one and calls one of the abstract start, end or
 * missed callbacks, which a subclass implements. Outgoing-call broadcasts only store the dialled
 * number, which later off-hook and idle transitions report. The fields are static, so every
 * subclass in the process shares one state machine, and a repeated state is dropped.
 */
package com.dalvodex.name.dialer.announcer.flash.alerts.announce;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import java.util.Date;

/**
 * Turns phone-state and outgoing-call broadcasts into call start, end and missed events. A new
 * receiver instance handles each broadcast, so the last state and number are kept in static
 * fields.
 */
public abstract class PhonecallReceiver extends BroadcastReceiver {

    /**
     * Starts idle, so the first ringing or off-hook broadcast counts as a change.
     */
    private static int lastState = TelephonyManager.CALL_STATE_IDLE;
    private static Date callStartTime;
    /**
     * Read at idle to decide whether the finished call is reported as incoming or outgoing.
     */
    private static boolean isIncoming;
    /**
     * Written by the outgoing-call broadcast or by ringing, and read at off-hook and idle, whose
     * own number argument is not used.
     */
    private static String savedNumber;

    @Override
    public void onReceive(Context context, Intent intent) {
        // This broadcast carries no phone state; it only records the dialled number, which the
        // following off-hook transition reports.
        if (Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction())) {
            savedNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
            return;
        }
        String stateStr = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        String number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
        // Any state string other than ringing or off-hook, including a missing one, is treated as
        // idle.
        int state;
        if (TelephonyManager.EXTRA_STATE_RINGING.equals(stateStr)) {
            // An app that may read the call log gets the ringing broadcast twice, once without the
            // number; that copy is skipped.
            if (number == null && context.checkSelfPermission(Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED) {
                return;
            }
            state = TelephonyManager.CALL_STATE_RINGING;
        } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(stateStr)) {
            state = TelephonyManager.CALL_STATE_OFFHOOK;
        } else {
            state = TelephonyManager.CALL_STATE_IDLE;
        }
        // A missing number becomes an empty string, so the ringing callback never receives null.
        onCallStateChanged(context, state, number != null ? number : "");
    }

    private void onCallStateChanged(Context context, int state, String number) {
        // Repeated broadcasts for the same state are ignored. For example, two numbered ringing
        // broadcasts for one call fire onIncomingCallStarted only once.
        if (state == lastState) {
            return;
        }
        switch (state) {
            case TelephonyManager.CALL_STATE_RINGING:
                isIncoming = true;
                callStartTime = new Date();
                savedNumber = number;
                onIncomingCallStarted(context, number, callStartTime);
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                // Off-hook straight from idle is an outgoing call; from ringing it is an answer.
                if (lastState != TelephonyManager.CALL_STATE_RINGING) {
                    isIncoming = false;
                    callStartTime = new Date();
                    onOutgoingCallStarted(context, savedNumber, callStartTime);
                }
                break;
            case TelephonyManager.CALL_STATE_IDLE:
                // Idle straight after ringing means the call was never answered. Example: idle,
                // ringing, idle gives onMissedCall; idle, ringing, off-hook, idle gives
                // onIncomingCallEnded, with the ringing time as its start.
                if (lastState == TelephonyManager.CALL_STATE_RINGING) {
                    onMissedCall(context, savedNumber, callStartTime);
                } else if (isIncoming) {
                    onIncomingCallEnded(context, savedNumber, callStartTime, new Date());
                } else {
                    onOutgoingCallEnded(context, savedNumber, callStartTime, new Date());
                }
                break;
        }
        // Written only after the switch, because every branch above compares against the previous
        // state.
        lastState = state;
    }

    protected abstract void onIncomingCallStarted(Context context, String number, Date start);

    protected abstract void onOutgoingCallStarted(Context context, String number, Date start);

    protected abstract void onIncomingCallEnded(Context context, String number, Date start, Date end);

    protected abstract void onOutgoingCallEnded(Context context, String number, Date start, Date end);

    protected abstract void onMissedCall(Context context, String number, Date start);
}
