/*
 * Detects the ROM by a case-insensitive substring match on the device manufacturer and reports no
 * market package.
 */
package com.mibezo.ratelib.utils.rom;

import android.os.Build;

public class Sharp extends Google{
    public static final String MANUFACTURER_NAME = "sharp";

    public static boolean is() {
        return Build.MANUFACTURER.toLowerCase().contains(MANUFACTURER_NAME);
    }

    @Override
    public String getMarketPackageName() {
        return null;
    }
}
