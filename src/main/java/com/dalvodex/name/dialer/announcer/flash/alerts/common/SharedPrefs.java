/*
 * Each read and write opens the private preferences file by name, so callers pass any Context and
 * keep no handle. Writes use apply, which updates the in-memory values at once and writes to disk
 * in the background, so a read right after a save sees the new value. The key constants name the
 * flash-alert settings that other classes read, such as FLASH_COUNT in FlashBlinkRunner.
 */
package com.dalvodex.name.dialer.announcer.flash.alerts.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static helpers on the app's settings file. Absent keys read as false, 0 or "".
 */
public class SharedPrefs {

    /**
     * A file separate from the default preferences that TinyDB uses, so the same key can hold
     * different values in each.
     */
    private static final String PREFS_NAME = "flash_alert_prefs";

    public static final String IS_CALL_SERVICE_START = "is_call_service_start";
    public static final String IS_MSG_SERVICE_START = "is_msg_service_start";
    public static final String IS_IN_NORMAL_MODE = "is_in_normal_mode";
    public static final String IS_IN_VIBRATE_MODE = "is_in_vibrate_mode";
    public static final String IS_IN_SILENT_MODE = "is_in_silent_mode";
    public static final String IS_ONLY_WHEN_LOCKED = "is_only_when_locked";
    public static final String IS_DND_MODE = "is_dnd_mode";
    public static final String IS_SCREEN_OFF = "is_screen_off";
    public static final String FLASH_COUNT = "flash_count";
    public static final String BATTERY_PERCENT = "battery_percent";
    public static final String FLASH_ON_DELAY = "flash_on_delay";
    public static final String FLASH_OFF_DELAY = "flash_off_delay";
    public static final String DATE_FROM = "date_from";
    public static final String DATE_TO = "date_to";
    public static final String TIME_FROM = "time_from";
    public static final String TIME_TO = "time_to";
    public static final String All_APPS = "all_apps";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * True only when the key was written, which tells an unset setting apart from one saved as
     * false or 0.
     */
    public static boolean contain(Context context, String key) {
        return prefs(context).contains(key);
    }

    public static boolean getBoolean(Context context, String key) {
        return getBoolean(context, key, false);
    }

    /**
     * The defValue overloads let a caller choose its own default for an absent key.
     */
    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static int getInt(Context context, String key) {
        return getInt(context, key, 0);
    }

    /**
     * FlashBlinkRunner uses this overload to read FLASH_COUNT with a default of 3.
     */
    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void save(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static void save(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /**
     * Named differently from the save overloads, but it writes through the same apply path.
     */
    public static void savePref(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }
}
