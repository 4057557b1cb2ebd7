/*
 * Wraps the app's default SharedPreferences with one-line typed getters and setters, and every put
 * uses apply. Lists are written with Gson as one JSON string under the key, and read back through
 * getList with a TypeToken, so each list type has its own getter and putter pair. An instance
 * holds only the preferences handle and a Gson, so separately built instances see the same stored
 * values.
 */
package com.dalvodex.name.dialer.announcer.flash.alerts.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dalvodex.name.dialer.announcer.flash.alerts.model.BlockModel;
import com.dalvodex.name.dialer.announcer.flash.alerts.model.ContactListModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Typed access to the default SharedPreferences. Absent strings read as "", absent numbers as -1,
 * absent lists as empty lists; lists are stored as JSON.
 */
public class TinyDB {

    private final SharedPreferences preferences;
    /**
     * One Gson per instance, reused for every list conversion.
     */
    private final Gson gson = new Gson();

    public TinyDB(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    /**
     * -1 doubles as the marker for a value never set; the voice-settings test expects
     * speaker_volume to read -1 before any save.
     */
    public int getInt(String key) {
        return preferences.getInt(key, -1);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public float getFloat(String key) {
        return preferences.getFloat(key, -1f);
    }

    public void putFloat(String key, float value) {
        preferences.edit().putFloat(key, value).apply();
    }

    public ArrayList<String> getListString(String key) {
        return getList(key, new TypeToken<ArrayList<String>>() {}.getType());
    }

    /**
     * The list is stored as a single string, so the same key read through getString returns the
     * raw JSON.
     */
    public void putListString(String key, ArrayList<String> list) {
        putString(key, gson.toJson(list));
    }

    public ArrayList<ContactListModel> getListContactListModel(String key) {
        return getList(key, new TypeToken<ArrayList<ContactListModel>>() {}.getType());
    }

    public void putListContactListModel(String key, ArrayList<ContactListModel> list) {
        putString(key, gson.toJson(list));
    }

    public ArrayList<BlockModel> getListBlockModel(String key) {
        return getList(key, new TypeToken<ArrayList<BlockModel>>() {}.getType());
    }

    public void putListBlockModel(String key, ArrayList<BlockModel> list) {
        putString(key, gson.toJson(list));
    }

    private <T> ArrayList<T> getList(String key, Type type) {
        // The type token keeps the element type at run time, so Gson builds BlockModel or
        // ContactListModel objects instead of generic maps.
        ArrayList<T> list = gson.fromJson(getString(key), type);
        // When Gson returns null, a new empty list is returned instead, so the list getters never
        // hand callers null.
        return list != null ? list : new ArrayList<T>();
    }
}
