/*
 * Recognises the device by a Build.BRAND match, not the manufacturer, and names the vendor store
 * package.
 */
package com.mibezo.ratelib.utils.rom;

import android.os.Build;

public class Nokia extends Google {
    public static final String BRAND_NAME = "nokia";

    public static boolean is() {
        return Build.BRAND.toLowerCase().contains(BRAND_NAME);
    }

    @Override
    public String getMarketPackage() {
        return "com.hmdglobal.appstore";
    }
}
