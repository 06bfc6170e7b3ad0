/*
 * Chosen by three vendor version properties, a clientidbase tag, a base_os value containing the
 * uppercase keyword, or the manufacturer keyword. The constructor parses the first property into
 * the version fields, and openStore targets its store package.
 */
package rom;

import android.os.Build;

/**
 * OPPO ROM
 */
public class OppoRom extends GoogleRom {

    OppoRom() {
        if (hasProperty("ro.build.version.opporom")) {
            parseRomVersion(getProperty("ro.build.version.opporom"));
        }
    }

    public static boolean isGoogle() {
        return hasProperty("ro.build.version.opporom")
                || hasProperty("ro.oppo.version")
                || hasProperty("ro.oppo.theme.version")
                || (hasProperty("ro.com.google.clientidbase") &&
                "android-oppo".equals(getProperty("ro.com.google.clientidbase")))
                || (hasProperty("ro.build.version.base_os") &&
                getProperty("ro.build.version.base_os") != null &&
                getProperty("ro.build.version.base_os").contains("OPPO"))
                || Build.MANUFACTURER.toLowerCase().contains("oppo");
    }

    @Override
    protected String getStorePackage() {
        return "com.oppo.market";
    }
}
