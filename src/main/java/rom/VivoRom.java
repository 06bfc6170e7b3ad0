/*
 * Matched by any of five vendor OS or board properties, a clientidbase tag or the manufacturer
 * keyword. The constructor parses the OS version property, one of those five, into the version
 * fields, and openStore targets its store package.
 */
package rom;

import android.os.Build;

/**
 * Vivo ROM
 */
public class VivoRom extends GoogleRom {

    VivoRom() {
        if (hasProperty("ro.vivo.os.version")) {
            parseRomVersion(getProperty("ro.vivo.os.version"));
        }
    }

    public static boolean isGoogle() {
        return hasProperty("ro.vivo.os.name")
                || hasProperty("ro.vivo.os.version")
                || hasProperty("ro.vivo.os.build.display.id")
                || hasProperty("ro.vivo.board.version")
                || hasProperty("ro.vivo.rom.version")
                || (hasProperty("ro.com.google.clientidbase")
                && "android-vivo".equals(getProperty("ro.com.google.clientidbase")))
                || Build.MANUFACTURER.toLowerCase().contains("vivo");
    }

    @Override
    protected String getStorePackage() {
        return "com.bbk.appstore";
    }
}
