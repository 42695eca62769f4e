/*
 * Opens the named private SharedPreferences file on every call. The typed getter or putter is
 * chosen from the runtime class of the default or value given, so a read must pass a default of
 * the same type the write used.
 */
package sdk.loader.base.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes one value in a SharedPreferences file, typed by the value given: Boolean,
 * Long, or anything else as its String.
 */
public class PrefUtils {

    public static Object get(Context context, String file, String key, Object defaultValue) {
        SharedPreferences prefs = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        if (defaultValue instanceof Boolean) {
            return prefs.getBoolean(key, (Boolean) defaultValue);
        }
        if (defaultValue instanceof Long) {
            return prefs.getLong(key, (Long) defaultValue);
        }
        // Any other type, Integer included, is read as a string: a default of 5 reads with default
        // "5", and a null default stays null.
        return prefs.getString(key, defaultValue == null ? null : defaultValue.toString());
    }

    public static void put(Context context, String file, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(file, Context.MODE_PRIVATE).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply() writes to disk later, but the in-memory prefs already hold the value for the
        // next get.
        editor.apply();
    }
}
