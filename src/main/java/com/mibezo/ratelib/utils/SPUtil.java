/*
 * Reads and writes the private "rate_shared_prefs" preferences file. get picks the typed getter
 * from the runtime type of the default value. put writes one or several keys into a single editor
 * and applies them together. Every value in the rate library's state goes through these two
 * methods.
 */
package com.mibezo.ratelib.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SPUtil {

  public static SharedPreferences getPreferences(Context context) {
    return context.getSharedPreferences("rate_shared_prefs", Context.MODE_PRIVATE);
  }

  public static <T> T get(Context context, final String key, final T defaultValue) {
    SharedPreferences preferences = getPreferences(context);

    // The stored type is chosen only from the default value, so callers must pass a default of the
    // type that was stored. Passing 0 for a key stored with 0L makes SharedPreferences throw
    // ClassCastException. A null default, or one of another type, returns null.
    if (defaultValue instanceof Integer) {
      return (T) Integer.valueOf(preferences.getInt(key, (Integer) defaultValue));
    } else if (defaultValue instanceof Boolean) {
      return (T) Boolean.valueOf(preferences.getBoolean(key, (Boolean) defaultValue));
    } else if (defaultValue instanceof Float) {
      return (T) Float.valueOf(preferences.getFloat(key, (Float) defaultValue));
    } else if (defaultValue instanceof Long) {
      return (T) Long.valueOf(preferences.getLong(key, (Long) defaultValue));
    } else if (defaultValue instanceof String) {
      return (T) preferences.getString(key, (String) defaultValue);
    } else if (defaultValue instanceof Set) {
      return (T) preferences.getStringSet(key, (Set<String>) defaultValue);
    }

    return null;
  }

  public static <V> void put(Context context, String key, V value) {
    put(context, new String[]{key}, new Object[]{value});
  }

  public static <V> void put(Context context, String[] keys, V[] values) {
    // keys and values are matched by index.
    if (keys == null || values == null) return;

    SharedPreferences.Editor editor = getPreferences(context).edit();

    for (int len = 0; len < keys.length; len++) {
      String key = keys[len];
      V value = values[len];

      // A null value is skipped; it does not remove an existing entry.
      if (value == null) continue;

      // @formatter:off
      Class<?> clazz = value.getClass();
      if (clazz == Integer.class || clazz == int.class) {
        editor.putInt(key, (Integer) value);
      } else if (clazz == Boolean.class || clazz == boolean.class) {
        editor.putBoolean(key, (Boolean) value);
      } else if (clazz == Float.class || clazz == float.class) {
        editor.putFloat(key, (Float) value);
      } else if (clazz == Long.class || clazz == long.class) {
        editor.putLong(key, (Long) value);
      } else if (clazz == String.class) {
        editor.putString(key, (String) value);
      } else if (value instanceof List) {
        List list = (List) value;
        if (!list.isEmpty()) {
          Set<String> set = new HashSet<String>();
          for (int i = 0; i < list.size(); i++) {
            set.add((String) list.get(i));
          }
          editor.putStringSet(key, set);
        }
      } else if (value instanceof Set) {
        Set<String> set = (Set<String>) value;
        if (!set.isEmpty()) {
          editor.putStringSet(key, set);
        }
      }
      // @formatter:on
    }

    // apply() updates the in-memory values at once and writes them to disk in the background.
    editor.apply();
  }
}
