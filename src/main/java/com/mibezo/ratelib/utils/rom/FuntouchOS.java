/*
 * Recognises this ROM from any of five property keys, the Google client id, or the manufacturer
 * name. When it matches, it names the vendor store package. The constructor reads OS_VERSION_PROP
 * as the version.
 */
package com.mibezo.ratelib.utils.rom;

import android.os.Build;

public class FuntouchOS extends Google {
    public static final String BRAND_NAME = "vivo";
    public static final String OS_NAME_PROP = "ro.vivo.os.name";
    public static final String OS_VERSION_PROP = "ro.vivo.os.version";
    public static final String OS_DISPLAY_ID_PROP = "ro.vivo.os.build.display.id";
    public static final String BOARD_VERSION_PROP = "ro.vivo.board.version";
    public static final String ROM_VERSION_PROP = "ro.vivo.rom.version";

    public static final String CLIENT_ID = "android-vivo";

    public FuntouchOS() {
        if (Rom.containsKey(OS_VERSION_PROP)) {
            setVersion(Rom.getProp(OS_VERSION_PROP));
        }
    }

    public static boolean is() {
        // Any single key is enough, before the client id and manufacturer checks run.
        if (Rom.containsKey(OS_NAME_PROP) || Rom.containsKey(OS_VERSION_PROP) || Rom.containsKey(OS_DISPLAY_ID_PROP) ||
                Rom.containsKey(BOARD_VERSION_PROP) || Rom.containsKey(ROM_VERSION_PROP)) {
            return true;
        } else if (Rom.containsKey("ro.com.google.clientidbase") && CLIENT_ID.equals(Rom.getProp("ro.com.google.clientidbase"))) {
            return true;
        }

        return Build.MANUFACTURER.toLowerCase().contains(BRAND_NAME);
    }

    @Override
    public String getMarketPackage() {
        return "com.bbk.appstore";
    }
}
