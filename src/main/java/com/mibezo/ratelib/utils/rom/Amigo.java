/*
 * Recognises this ROM from either of two property keys, the Google client id, a display id
 * containing ROM_MARKER, or a manufacturer name match. When the ROM is recognised it names the
 * vendor's own store package. The constructor takes the display id as the version.
 */
package com.mibezo.ratelib.utils.rom;

import android.os.Build;

public class Amigo extends Google {
    public static final String BRAND_NAME = "gionee";
    public static final String VERSION_PROP = "ro.gn.gnromvernumber";

    public static final String ROM_MARKER = "amigo";

    public static final String SYSTEMUI_SUPPORT_PROP = "ro.gn.amigo.systemui.support";

    public static final String CLIENT_ID = "android-gionee";

    public Amigo() {
        if (Rom.containsKey("ro.build.display.id")) {
            setVersion(Rom.getProp("ro.build.display.id"));
        }
    }

    /**
     * The checks run from most specific to least specific, and the first match returns true.
     */
    public static boolean is() {
        if (Rom.containsKey(VERSION_PROP) || Rom.containsKey(SYSTEMUI_SUPPORT_PROP)) {
            return true;
        } else if (Rom.containsKey("ro.com.google.clientidbase") && CLIENT_ID.equals(Rom.getProp("ro.com.google.clientidbase"))) {
            return true;
        }

        if (Rom.containsKey("ro.build.display.id")) {
            String romName = Rom.getProp("ro.build.display.id");
            if (romName != null && romName.contains(ROM_MARKER)) {
                return true;
            }
        }

        // The manufacturer is lowercased, so the match ignores case.
        return Build.MANUFACTURER.toLowerCase().contains(BRAND_NAME);
    }

    @Override
    public String getMarketPackage() {
        return "com.gionee.aora.market";
    }
}
