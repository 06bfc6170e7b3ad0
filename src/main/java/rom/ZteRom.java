/*
 * Parses the version from the vendor UI property that also selects it. A clientidbase tag alone
 * never selects this class, because NubiaRom, tested earlier in RomFactory, accepts the same tag.
 */
package rom;

import android.os.Build;

/**
 * ZTE ROM
 */
public class ZteRom extends GoogleRom {

    ZteRom() {
        if (hasProperty("ro.build.MiFavor_version")) {
            parseRomVersion(getProperty("ro.build.MiFavor_version"));
        }
    }

    public static boolean isGoogle() {
        return hasProperty("ro.build.MiFavor_version")
                || (hasProperty("ro.com.google.clientidbase")
                && "android-zte".equals(getProperty("ro.com.google.clientidbase")))
                || Build.MANUFACTURER.toLowerCase().contains("zte");
    }

    @Override
    protected String getStorePackage() {
        return "zte.com.market";
    }
}
