/*
 * Recognises this ROM from the published or setup-wizard keys, a display id containing OS_NAME, or
 * the manufacturer name, and names its store package. The constructor takes the display id as the
 * version.
 */
package com.mibezo.ratelib.utils.rom;

import android.os.Build;

public class Flyme extends Google {
    public static final String BRAND_NAME = "meizu";
    public static final String PUBLISHED_PROP = "ro.flyme.published";
    public static final String SETUP_WIZARD_PROP = "ro.meizu.setupwizard.flyme";

    public static final String OS_NAME = "Flyme";

    public Flyme() {
        if (Rom.containsKey("ro.build.display.id")) {
            setVersion(Rom.getProp("ro.build.display.id"));
        }
    }

    public static boolean is() {
        if (Rom.containsKey(PUBLISHED_PROP) || Rom.containsKey(SETUP_WIZARD_PROP)) {
            return true;
        }

        if (Rom.containsKey("ro.build.display.id")) {
            String romName = Rom.getProp("ro.build.display.id");
            // The OS_NAME match is case-sensitive.
            if (romName != null && romName.contains(OS_NAME)) {
                return true;
            }
        }

        return Build.MANUFACTURER.toLowerCase().contains(BRAND_NAME);
    }

    @Override
    public String getMarketPackage() {
        return "com.meizu.mstore";
    }
}
