/*
 * Parses the version from the vendor version property, whose presence also selects this class;
 * openStore targets its own store package.
 */
package rom;

import android.os.Build;

/**
 * Smartisan ROM
 */
public class SmartisanRom extends GoogleRom {

    SmartisanRom() {
        if (hasProperty("ro.smartisan.version")) {
            parseRomVersion(getProperty("ro.smartisan.version"));
        }
    }

    public static boolean isGoogle() {
        return hasProperty("ro.smartisan.version")
                || "smartisan".equals(getProperty(Build.MANUFACTURER));
    }

    @Override
    protected String getStorePackage() {
        return "com.smartisanos.appstore";
    }
}
