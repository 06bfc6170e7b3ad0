/*
 * Recognises this ROM from any of three version property keys, the Google client id, a base_os
 * value containing MANUFACTURER_NAME, or the manufacturer name. When it matches, it names the
 * vendor store package. The constructor takes VERSION_PROP as the version.
 */
package com.mibezo.ratelib.utils.rom;

import android.os.Build;

public class ColorOS extends Google {
    public static final String BRAND_NAME = "oppo";
    public static final String VERSION_PROP = "ro.build.version.opporom";
    public static final String OS_VERSION_PROP = "ro.oppo.version";
    public static final String THEME_VERSION_PROP = "ro.oppo.theme.version";
    public static final String MANUFACTURER_NAME = "OPPO";

    public static final String CLIENT_ID = "android-oppo";

    public ColorOS() {
        if (Rom.containsKey(VERSION_PROP)) {
            setVersion(Rom.getProp(VERSION_PROP));
        }
    }

    public static boolean is() {
        if (Rom.containsKey(VERSION_PROP) || Rom.containsKey(OS_VERSION_PROP) || Rom.containsKey(THEME_VERSION_PROP)) {
            return true;
        } else if (Rom.containsKey("ro.com.google.clientidbase") && CLIENT_ID.equals(Rom.getProp("ro.com.google.clientidbase"))) {
            return true;
        }

        if (Rom.containsKey("ro.build.version.base_os")) {
            String romName = Rom.getProp("ro.build.version.base_os");
            // This contains check is case-sensitive against the upper-case MANUFACTURER_NAME,
            // unlike the lowercased manufacturer check below.
            if (romName != null && romName.contains(MANUFACTURER_NAME)) {
                return true;
            }
        }

        return Build.MANUFACTURER.toLowerCase().contains(BRAND_NAME);
    }

    @Override
    public String getMarketPackage() {
        return "com.oppo.market";
    }
}
