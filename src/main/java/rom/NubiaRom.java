/*
 * Parses the version from the ROM id property. Detection uses two vendor properties, the
 * manufacturer keyword, or the clientidbase tag that ZteRom also checks. RomFactory tests this
 * class first, so that tag alone yields NubiaRom.
 */
package rom;

import android.os.Build;

/**
 * NUBIA ROM
 */
public class NubiaRom extends GoogleRom {

    NubiaRom() {
        if (hasProperty("ro.build.rom.id")) {
            parseRomVersion(getProperty("ro.build.rom.id"));
        }
    }

    public static boolean isGoogle() {
        return hasProperty("ro.build.nubia.rom.code")
                || hasProperty("ro.build.nubia.rom.name")
                || (hasProperty("ro.com.google.clientidbase")
                && "android-zte".equals(getProperty("ro.com.google.clientidbase")))
                || Build.MANUFACTURER.toLowerCase().contains("nubia");
    }

    @Override
    protected String getStorePackage() {
        return "cn.nubia.neostore";
    }
}
