/*
 * Takes its ROM version from the build display id, which is also a detection signal when it
 * contains the vendor UI keyword; two vendor properties, a clientidbase tag or the manufacturer
 * keyword also select it.
 */
package rom;

import android.os.Build;

/**
 * 金立ROM
 */
public class GioneeRom extends GoogleRom {

    GioneeRom() {
        if (hasProperty("ro.build.display.id")) {
            parseRomVersion(getProperty("ro.build.display.id"));
        }
    }

    public static boolean isGoogle() {
        return hasProperty("ro.gn.gnromvernumber")
                || hasProperty("ro.gn.amigo.systemui.support")
                || (hasProperty("ro.com.google.clientidbase")
                && "android-gionee".equals(getProperty("ro.com.google.clientidbase")))
                || (hasProperty("ro.build.display.id") &&
                getProperty("ro.build.display.id") != null &&
                getProperty("ro.build.display.id").contains("amigo"))
                || Build.MANUFACTURER.toLowerCase().contains("gionee");
    }

    @Override
    protected String getStorePackage() {
        return "com.gionee.aora.market";
    }
}
