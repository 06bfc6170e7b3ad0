/*
 * Matched by three vendor properties, a clientidbase tag or the manufacturer keyword. It parses no
 * ROM version, so the version fields keep null and zero, and it names no store package.
 */
package rom;

import android.os.Build;

/**
 * HTC ROM
 */
public class HtcRom extends GoogleRom {

    public static boolean isGoogle() {
        return hasProperty("ro.build.sense.version")
                || hasProperty("htc.build.stage")
                || hasProperty("ro.htc.bluetooth.sap")
                || (hasProperty("ro.com.google.clientidbase")
                && "android-htc-rev".equals(getProperty("ro.com.google.clientidbase")))
                || Build.MANUFACTURER.toLowerCase().contains("htc");
    }

    @Override
    protected String getStorePackage() {
        return null;
    }
}
