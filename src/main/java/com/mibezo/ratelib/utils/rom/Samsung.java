/*
 * Recognises the device when the Google client id equals either of two ids, or by the manufacturer
 * name. It names the vendor store package and overrides the app detail URL prefix.
 */
package com.mibezo.ratelib.utils.rom;

import android.os.Build;

public class Samsung extends Google {
    public static final String BRAND_NAME = "samsung";

    public static final String CLIENT_ID = "android-samsung";
    public static final String CLIENT_ID_SS = "android-samsung-ss";

    public static boolean is() {
        if (Rom.containsKey("ro.com.google.clientidbase") &&
                (CLIENT_ID.equals(Rom.getProp("ro.com.google.clientidbase")) || CLIENT_ID_SS.equals(Rom.getProp("ro.com.google.clientidbase")))) {
            return true;
        }

        return Build.MANUFACTURER.toLowerCase().contains(BRAND_NAME);
    }

    @Override
    public String getMarketPackage() {
        return "com.sec.android.app.samsungapps";
    }

    @Override
    public String getDetailUrlPrefix() {
        // The prefix ends with "appId=", so the app id must be appended directly after it.
        return "http://apps.samsung.com/appquery/appDetail.as?appId=";
    }
}
