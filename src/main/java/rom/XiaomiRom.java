/*
 * Detected through two UI version properties, a clientidbase tag or the manufacturer keyword, yet
 * the constructor parses the incremental build property. The version fields therefore come from
 * that string's first digit run. openStore targets its store package.
 */
package rom;

import android.os.Build;

/**
 * 小米 ROM
 */
public class XiaomiRom extends GoogleRom {

    XiaomiRom() {
        if (hasProperty("ro.build.version.incremental")) {
            parseRomVersion(getProperty("ro.build.version.incremental"));
        }
    }

    public static boolean isGoogle() {
        return hasProperty("ro.miui.ui.version.name")
                || hasProperty("ro.miui.ui.version.code")
                || (hasProperty("ro.com.google.clientidbase")
                && "android-xiaomi".equals(getProperty("ro.com.google.clientidbase")))
                || Build.MANUFACTURER.toLowerCase().contains("xiaomi");
    }

    @Override
    protected String getStorePackage() {
        return "com.xiaomi.market";
    }

}
