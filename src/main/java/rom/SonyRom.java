/*
 * Matched by two vendor properties, a clientidbase tag or the manufacturer keyword. It parses no
 * ROM version and names no store package.
 */
package rom;

import android.os.Build;

/**
 * Sony ROM
 */
public class SonyRom extends GoogleRom {

    public static boolean isGoogle() {
        return hasProperty("ro.sony.irremote.protocol_type")
                || hasProperty("ro.sony.fota.encrypteddata")
                || (hasProperty("ro.com.google.clientidbase")
                && "android-sonyericsson".equals(getProperty("ro.com.google.clientidbase")))
                || Build.MANUFACTURER.toLowerCase().contains("sony");
    }

    @Override
    protected String getStorePackage() {
        return null;
    }
}
