/*
 * Detects one vendor's ROM and supplies its app store package and app-detail link prefix for the
 * store hooks inherited from GoogleRom.
 */
package rom;

import android.os.Build;

/**
 * 三星ROM
 */
public class SamsungRom extends GoogleRom {

    public static boolean isGoogle() {
        // True if the client-id property holds either vendor value, or if the lowercased
        // manufacturer name contains the vendor string; either test alone is enough.
        return (hasProperty("ro.com.google.clientidbase")
                && ("android-samsung".equals(getProperty("ro.com.google.clientidbase"))
                || "android-samsung-ss".equals(getProperty("ro.com.google.clientidbase"))))
                || Build.MANUFACTURER.toLowerCase().contains("samsung");
    }

    @Override
    protected String getStorePackage() {
        return "com.sec.android.app.samsungapps";
    }

    @Override
    protected String getDetailPrefix() {
        return "http://apps.samsung.com/appquery/appDetail.as?appId=";
    }
}
