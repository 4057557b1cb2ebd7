/*
 * getInstance keeps one object but refreshes every field from TelephonyManager and
 * SubscriptionManager on each call, so callers read the current SIM state rather than a snapshot
 * taken on first use. Slots 0 and 1 are queried directly, and the second slot counts as ready only
 * on a phone reporting at least two slots. Subscriber ids come from getSubscriberId, which turns a
 * missing subscription or a denied permission into null.
 */
package com.dalvodex.name.dialer.announcer.flash.alerts.telephonemanager;

import android.content.Context;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

/**
 * The SIM slots of the phone, read from TelephonyManager each time getInstance is called.
 */
public class TelephonyInfo {

    private static TelephonyInfo telephonyInfo;

    private String imsiSIM1;
    private String imsiSIM2;
    private boolean isSIM1Ready;
    private boolean isSIM2Ready;
    private boolean isDualSIM;

    public static TelephonyInfo getInstance(Context context) {
        if (telephonyInfo == null) {
            telephonyInfo = new TelephonyInfo();
        }
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // getPhoneCount gives the number of SIM slots, for example 2 on a dual-SIM phone, so
        // anything below 2 is treated as single-SIM.
        telephonyInfo.isDualSIM = telephonyManager.getPhoneCount() >= 2;
        telephonyInfo.isSIM1Ready = telephonyManager.getSimState(0) == TelephonyManager.SIM_STATE_READY;
        telephonyInfo.isSIM2Ready = telephonyInfo.isDualSIM && telephonyManager.getSimState(1) == TelephonyManager.SIM_STATE_READY;
        telephonyInfo.imsiSIM1 = getSubscriberId(context, telephonyManager, 0);
        // Slot 1 is asked even on a single-slot phone; with no active subscription there, the
        // result is null.
        telephonyInfo.imsiSIM2 = getSubscriberId(context, telephonyManager, 1);
        return telephonyInfo;
    }

    /**
     * The subscriber id of the SIM in the slot, or null when the slot is empty or the platform
     * does not let this app read it.
     */
    private static String getSubscriberId(Context context, TelephonyManager telephonyManager, int slot) {
        try {
            SubscriptionInfo info = SubscriptionManager.from(context).getActiveSubscriptionInfoForSimSlotIndex(slot);
            if (info == null) {
                return null;
            }
            // createForSubscriptionId scopes the manager to that SIM, so the id read belongs to
            // the slot rather than to the default subscription.
            return telephonyManager.createForSubscriptionId(info.getSubscriptionId()).getSubscriberId();
        } catch (SecurityException e) {
            return null;
        }
    }

    public String getImsiSIM1() {
        return imsiSIM1;
    }

    public String getImsiSIM2() {
        return imsiSIM2;
    }

    public boolean isSIM1Ready() {
        return isSIM1Ready;
    }

    public boolean isSIM2Ready() {
        return isSIM2Ready;
    }

    public boolean isDualSIM() {
        return isDualSIM;
    }
}
