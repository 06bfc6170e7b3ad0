/*
 * Reads its version from the ui version property, which selects this class along with the
 * manufacturer keyword. parseRomVersion drops everything up to the first colon before the shared
 * parsing.
 */
package rom;

import android.os.Build;

/**
 * QIHOO ROM
 */
public class QihooRom extends GoogleRom {

    QihooRom() {
        if (hasProperty("ro.build.uiversion")) {
            parseRomVersion(getProperty("ro.build.uiversion"));
        }
    }

    public static boolean isGoogle() {
        return hasProperty("ro.build.uiversion")
                || Build.MANUFACTURER.toLowerCase().contains("360");
    }

    @Override
    protected String getStorePackage() {
        return "com.qihoo.appstore";
    }

    @Override
    protected void parseRomVersion(String version) {
        if(version != null) {
            // Example: "UI:V3.0.1" becomes "V3.0.1", giving major 3 and minor 0. Without a colon
            // the string passes unchanged, and null reaches the base method's empty check.
            int index = version.indexOf(":");
            if(index != -1) {
                version = version.substring(index + 1);
            }
        }

        super.parseRomVersion(version);
    }
}
