/*
 * Identifies the ROM by its version property or an exact, case-insensitive manufacturer match, and
 * names its app store package.
 */
package com.mibezo.ratelib.utils.rom;

import android.os.Build;

public class Smartisan extends Google {
    public static final String MANUFACTURER_NAME = "smartisan";

    public static final String VERSION_PROP = "ro.smartisan.version";

    /**
     * Sets the version only when the property exists, so otherwise the inherited version is left
     * untouched.
     */
    public Smartisan() {
        if (Rom.containsKey(VERSION_PROP)) {
            setVersion(Rom.getProp(VERSION_PROP));
        }
    }

    public static boolean is() {
        // The second test compares the device manufacturer string with the manufacturer name.
        return Rom.containsKey(VERSION_PROP) || MANUFACTURER_NAME.equalsIgnoreCase(Build.MANUFACTURER);
    }

    @Override
    public String getMarketPackageName() {
        return "com.smartisanos.appstore";
    }
}
