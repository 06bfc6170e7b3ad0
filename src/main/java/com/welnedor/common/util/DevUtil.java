/*
 * Gives the app a stable random device id: a UUID kept in private SharedPreferences and cached in
 * a static field after the first lookup.
 */
package com.welnedor.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.UUID;

public class DevUtil {

    public static String deviceId;

    /**
     * A missing or empty stored value is replaced with a fresh UUID; apply() persists it
     * asynchronously, and the new value is returned at once.
     */
    public static String loadOrCreateId(Context context) {
        SharedPreferences sp = context.getSharedPreferences("dev_id", Context.MODE_PRIVATE);
        String uuid = sp.getString("app_dev_id", null);
        if (uuid == null || uuid.length() == 0) {
            uuid = generateUuid();
            sp.edit().putString("app_dev_id", uuid).apply();
        }
        return uuid;
    }

    public static String generateUuid() {
        return UUID.randomUUID().toString();
    }


    public static String getModel() {
        return Build.MODEL;
    }


    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getDeviceId(Context context) {
        if (deviceId == null) {
            deviceId = loadOrCreateId(context);
        }
        return deviceId;
    }
}
