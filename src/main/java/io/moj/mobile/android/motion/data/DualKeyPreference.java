/*
 * Stores per-identifier values in a private SharedPreferences file, with one namespace per
 * constant. Each accessor builds the stored key from the constant's base key and an identifier, so
 * one constant holds an independent value for each identifier. Setters write with apply(), and
 * clear() wipes the whole file for every constant.
 */
package io.moj.mobile.android.motion.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preference whose stored key combines the preference key with a second identifier.
 */
public enum DualKeyPreference {
    TRIP_COUNT("ui.tripCount"), DIRTY_VEHICLE("ui.home.dirtyVehicle"),;

    private String key;
    private static final String FILE = "dual-preferences";

    DualKeyPreference(String key) {
        this.key = key;
    }

    public String getValue(Context context, String identifier) {
        SharedPreferences preferences = getPrefs(context);
        // Returns null when nothing is stored under the combined key.
        return preferences.getString(buildKey(this, identifier), null);
    }

    public boolean getBooleanValue(Context context, String identifier, boolean defValue) {
        SharedPreferences preferences = getPrefs(context);
        // Reading a key stored with another type throws ClassCastException from SharedPreferences.
        return preferences.getBoolean(buildKey(this, identifier), defValue);
    }

    public int getIntValue(Context context, String identifier, int defValue) {
        SharedPreferences preferences = getPrefs(context);
        return preferences.getInt(buildKey(this, identifier), defValue);
    }

    public long getLongValue(Context context, String identifier, long defValue) {
        SharedPreferences preferences = getPrefs(context);
        return preferences.getLong(buildKey(this, identifier), defValue);
    }

    public void setValue(Context context, String identifier, long value) {
        // apply() updates memory at once and writes to disk asynchronously, without reporting
        // failure.
        getPrefs(context).edit().putLong(buildKey(this, identifier), value).apply();
    }

    public void setValue(Context context, String identifier, boolean value) {
        getPrefs(context).edit().putBoolean(buildKey(this, identifier), value).apply();
    }

    public void setValue(Context context, String identifier, int value) {
        getPrefs(context).edit().putInt(buildKey(this, identifier), value).apply();
    }

    /**
     * Storing a null String removes the key, as SharedPreferences.Editor defines.
     */
    public void setValue(Context context, String identifier, String value) {
        getPrefs(context).edit().putString(buildKey(this, identifier), value).apply();
    }

    public void removeValue(Context context, String identifier) {
        getPrefs(context).edit().remove(buildKey(this, identifier)).apply();
    }

    public boolean isSet(Context context, String identifier) {
        // True when some value of any type is stored for this identifier.
        return getPrefs(context).contains(buildKey(this, identifier));
    }

    private String buildKey(DualKeyPreference preference, String identifier) {
        // For example, TRIP_COUNT with identifier "abc" gives "ui.tripCount-abc", and a null
        // identifier gives "ui.tripCount-null".
        return preference.key + "-" + identifier;
    }

    public static void clear(Context context) {
        SharedPreferences prefs = getPrefs(context);
        prefs.edit().clear().apply();
    }

    /**
     * Matches only the base key: "ui.tripCount" gives TRIP_COUNT, while "ui.tripCount-abc" gives
     * null.
     */
    public static DualKeyPreference fromKey(String key) {
        for (DualKeyPreference preference : values()) {
            if (preference.key.equals(key)) {
                return preference;
            }
        }
        return null;
    }

    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }
}
