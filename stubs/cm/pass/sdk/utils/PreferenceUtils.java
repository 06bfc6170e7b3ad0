/*
 * Stand-in for the carrier sign-in SDK's settings store, on SharedPreferences.
 */
package cm.pass.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtils {
    private static final PreferenceUtils INSTANCE = new PreferenceUtils();

    public static PreferenceUtils getInstance() {
        return INSTANCE;
    }

    private SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("umcsdk", Context.MODE_PRIVATE);
    }

    public void putString(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }

    public String getString(Context context, String key) {
        return preferences(context).getString(key, "");
    }

    public void putLong(Context context, String key, long value) {
        preferences(context).edit().putLong(key, value).apply();
    }

    public long getLong(Context context, String key) {
        return preferences(context).getLong(key, 0L);
    }

    public void putBoolean(Context context, String key, boolean value) {
        preferences(context).edit().putBoolean(key, value).apply();
    }
}
