/*
 * Recognises this ROM from its ROM code or name keys, the Google client id, or the manufacturer
 * name, and names its store package. The constructor reads ROM_ID_PROP as the version.
 */
package com.mibezo.ratelib.utils.rom;

import android.os.Build;

public class Nubia extends Google {
    public static final String BRAND_NAME = "nubia";
    public static final String ROM_CODE_PROP = "ro.build.nubia.rom.code";
    public static final String ROM_NAME_PROP = "ro.build.nubia.rom.name";
    public static final String ROM_ID_PROP = "ro.build.rom.id";

    public static final String CLIENT_ID = "android-zte";

    public Nubia() {
        if (Rom.containsKey(ROM_ID_PROP)) {
            setVersion(Rom.getProp(ROM_ID_PROP));
        }
    }

    public static boolean is() {
        // ROM_ID_PROP is not part of detection; it is used only for the version.
        if (Rom.containsKey(ROM_CODE_PROP) || Rom.containsKey(ROM_NAME_PROP)) {
            return true;
        } else if (Rom.containsKey("ro.com.google.clientidbase") && CLIENT_ID.equals(Rom.getProp("ro.com.google.clientidbase"))) {
            return true;
        }
        return Build.MANUFACTURER.toLowerCase().contains(BRAND_NAME);
    }

    @Override
    public String getMarketPackage() {
        return "cn.nubia.neostore";
    }
}
