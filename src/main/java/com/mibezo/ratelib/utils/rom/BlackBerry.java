/*
 * Recognises this device by its Google client id or by its manufacturer name.
 */
package com.mibezo.ratelib.utils.rom;

import android.os.Build;

public class BlackBerry extends Google {
    public static final String BRAND_NAME = "blackberry";

    public static final String CLIENT_ID = "android-alcatel";

    public static boolean is() {
        if (Rom.containsKey("ro.com.google.clientidbase") && CLIENT_ID.equals(Rom.getProp("ro.com.google.clientidbase"))) {
            return true;
        } else {
            return Build.MANUFACTURER.toLowerCase().contains(BRAND_NAME);
        }
    }

    @Override
    public String getMarketPackage() {
        // Returns null instead of a store package.
        return null;
    }
}
