/*
 * Static wrapper over one private SharedPreferences file named by prefsName. init must run first;
 * until it does, writes are ignored, typed getters return the caller's default, and get returns
 * null. Writes go through apply, so they are saved to disk in the background.
 */
package com.dallatro.adserving.report.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

public class PreferenceUtil {
    private static SharedPreferences preferences;
    private static String prefsName = "BokeDataReportSDK";

    public static void init(Context context) {
        if (context == null) {
            return;
        }

        try {
            // The first successful init wins, and contexts passed in later calls are ignored.
            if (preferences == null) {
                preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private static boolean isInitialized() {
        return preferences != null;
    }

    /**
     * The stored type is chosen from the value's runtime class; any other type is stored as its
     * toString, so a Double 1.5 is read back as the String "1.5". An empty key or a null value is
     * ignored.
     */
    public static void put(String key, Object value) {
        if (StringUtils.isEmpty(key) || value == null || !isInitialized()) {
            return;
        }

        SharedPreferences.Editor editor = preferences.edit();

        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, value.toString());
        }

        editor.apply();

    }

    /**
     * Unlike put, there is no key or null check here; values are passed straight to the editor.
     */
    public static void putStringSet(String key, Set<String> values) {

        if (!isInitialized()) {
            return;
        }

        SharedPreferences.Editor editor = preferences.edit();
        editor.putStringSet(key, values);
        editor.apply();
    }

    public static String getString(String key, String defValue) {

        if (isInitialized()) {
            return preferences.getString(key, defValue);
        }

        return defValue;
    }

    public static int getInt(String key, int defValue) {

        if (isInitialized()) {
            return preferences.getInt(key, defValue);
        }

        return defValue;
    }

    public static boolean getBoolean(String key, boolean defValue) {
        if (isInitialized()) {
            return preferences.getBoolean(key, defValue);
        }
        return defValue;
    }

    /**
     * Takes and returns boxed types, so the default is unboxed before it reaches
     * SharedPreferences.
     */
    public static Float getFloat(String key, Float defValue) {
        if (isInitialized()) {
            return preferences.getFloat(key, defValue);
        }

        return defValue;
    }

    public static Long getLong(String key, Long defValue) {

        if (isInitialized()) {
            return preferences.getLong(key, defValue);
        }

        return defValue;
    }

    public static Set<String> getStringSet(String key, Set<String> defValues) {
        if (isInitialized()) {
            return preferences.getStringSet(key, defValues);
        }

        return defValues;
    }

    /**
     * The read type follows defValue's class; for example, a default of 0 reads an int. The method
     * returns null for an empty key, a null default, no init, or a default of any type not listed.
     */
    public static Object get(String key, Object defValue) {

        if (StringUtils.isEmpty(key) || defValue == null || !isInitialized()) {
            return null;
        }

        if (defValue instanceof String) {
            return preferences.getString(key, (String) defValue);
        } else if (defValue instanceof Integer) {
            return preferences.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Boolean) {
            return preferences.getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Float) {
            return preferences.getFloat(key, (Float) defValue);
        } else if (defValue instanceof Long) {
            return preferences.getLong(key, (Long) defValue);
        }

        return null;
    }

    public static boolean contains(String key) {
        // False before init, whatever the file holds.
        return isInitialized() && preferences.contains(key);
    }

    public static void remove(String key) {
        if (isInitialized()) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.remove(key).apply();
        }
    }

    /**
     * Removes every entry in the preferences file, not just the given key.
     */
    public static void clear(String key) {
        if (isInitialized()) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.clear().apply();
        }

    }
}
