/*
 * Recognises this ROM from any of three property keys, the Google client id, or the manufacturer
 * name. Unlike most of these classes, it sets no version in a constructor.
 */
package com.mibezo.ratelib.utils.rom;

import android.os.Build;

public class Sense extends Google {
    public static final String BRAND_NAME = "htc";
    public static final String VERSION_PROP = "ro.build.sense.version";
    public static final String STAGE_PROP = "htc.build.stage";
    public static final String BLUETOOTH_SAP_PROP = "ro.htc.bluetooth.sap";

    public static final String CLIENT_ID = "android-htc-rev";

    public static boolean is() {
        if (Rom.containsKey(VERSION_PROP) || Rom.containsKey(STAGE_PROP) || Rom.containsKey(BLUETOOTH_SAP_PROP)) {
            return true;
        } else if (Rom.containsKey("ro.com.google.clientidbase") && CLIENT_ID.equals(Rom.getProp("ro.com.google.clientidbase"))) {
            return true;
        }

        return Build.MANUFACTURER.toLowerCase().contains(BRAND_NAME);
    }

    @Override
    public String getMarketPackage() {
        // Returns null instead of a store package.
        return null;
    }
}
