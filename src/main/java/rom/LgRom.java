/*
 * Detected from five vendor software-version properties, a clientidbase tag, or a manufacturer
 * string containing the keyword checked last. The constructor parses the first of those properties
 * into the version fields. No store package is named, so openStore targets a store only when given
 * a package.
 */
package rom;

import android.os.Build;

/**
 * LG ROM
 */
public class LgRom extends GoogleRom {

    LgRom() {
        if (hasProperty("sys.lge.lgmdm_version")) {
            parseRomVersion(getProperty("sys.lge.lgmdm_version"));
        }
    }

    public static boolean isGoogle() {
        return hasProperty("sys.lge.lgmdm_version")
                || hasProperty("ro.lge.lguiversion")
                || hasProperty("ro.lge.swversion")
                || hasProperty("ro.lge.swversion_short")
                || hasProperty("ro.lge.factoryversion")
                || (hasProperty("ro.com.google.clientidbase")
                && "android-om-lge".equals(getProperty("ro.com.google.clientidbase")))
                || Build.MANUFACTURER.toLowerCase().contains("lge");
    }

    @Override
    protected String getStorePackage() {
        return null; // TODO 获取樂金上架应用市场包名
    }
}
