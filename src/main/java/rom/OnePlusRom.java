/*
 * Parses the version from the rom version property, which, like the soft-version property, selects
 * this class in RomFactory. openStore targets a fixed store package.
 */
package rom;

import android.os.Build;

/**
 * 一加 ROM
 */
public class OnePlusRom extends GoogleRom {

    OnePlusRom() {
        if (hasProperty("ro.rom.version")) {
            parseRomVersion(getProperty("ro.rom.version"));
        }
    }

    public static boolean isGoogle() {
        return hasProperty("ro.rom.version")
                || hasProperty("ro.build.soft.version")
                || "oneplus".equals(getProperty(Build.MANUFACTURER));
    }

    @Override
    protected String getStorePackage() {
        return "com.heytap.market";
    }
}
