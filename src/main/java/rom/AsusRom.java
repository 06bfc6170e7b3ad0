/*
 * Chosen when any of three vendor properties exists or Build.MANUFACTURER contains the vendor
 * keyword. The constructor parses the first of those properties into the version fields, and
 * openStore targets a fixed store package.
 */
package rom;

import android.os.Build;

/**
 * 华硕ROM
 */
public class AsusRom extends GoogleRom {

    AsusRom() {
        if (hasProperty("ro.build.asus.version")) {
            parseRomVersion(getProperty("ro.build.asus.version"));
        }
    }

    public static boolean isGoogle() {
        return hasProperty("ro.build.asus.version")
                || hasProperty("ro.asus.ui")
                || hasProperty("ro.asus.browser.uap")
                || Build.MANUFACTURER.toLowerCase().contains("asus");
    }

    @Override
    protected String getStorePackage() {
        return "com.wandoujia.phoenix2.asus";
    }
}
