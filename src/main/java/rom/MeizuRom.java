/*
 * Takes its version from the build display id. It is chosen by two vendor properties, the
 * manufacturer keyword, or a display id containing the capitalised UI keyword; that test is
 * case-sensitive.
 */
package rom;

import android.os.Build;

/**
 * 魅族ROM
 */
public class MeizuRom extends GoogleRom {

    MeizuRom() {
        if (hasProperty("ro.build.display.id")) {
            parseRomVersion(getProperty("ro.build.display.id"));
        }
    }

    public static boolean isGoogle() {
        return hasProperty("ro.flyme.published")
                || hasProperty("ro.meizu.setupwizard.flyme")
                || (hasProperty("ro.build.display.id") &&
                getProperty("ro.build.display.id") != null &&
                getProperty("ro.build.display.id").contains("Flyme"))
                || Build.MANUFACTURER.toLowerCase().contains("meizu");
    }

    @Override
    protected String getStorePackage() {
        return "com.meizu.mstore";
    }
}
