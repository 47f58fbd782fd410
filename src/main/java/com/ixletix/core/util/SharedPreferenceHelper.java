package com.ixletix.core.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixletix.core.CoreUtils;

/**
 * Reads and writes values in the app's private SharedPreferences file of the given name.
 */
public class SharedPreferenceHelper {

    private static SharedPreferences preferences(String file) {
        return CoreUtils.appContext.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    /**
     * Returns the stored value, or defaultValue when the key is absent. The stored value must be
     * of the type the caller expects.
     */
    @SuppressWarnings("unchecked")
    public static <T> T get(String file, String key, T defaultValue) {
        Object value = preferences(file).getAll().get(key);
        return value != null ? (T) value : defaultValue;
    }

    /**
     * Stores a String, Boolean, Integer, Long or Float; null removes the key.
     */
    public static void put(String file, String key, Object value) {
        SharedPreferences.Editor editor = preferences(file).edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value.toString());
        }
        editor.apply();
    }

    public static void remove(String file, String key) {
        preferences(file).edit().remove(key).apply();
    }
}
