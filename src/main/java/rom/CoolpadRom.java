/*
 * Detects this vendor's ROM from two version properties, a matching clientidbase tag or the
 * manufacturer keyword. When the release property exists, its value goes through parseRomVersion.
 * No store package is named, so openStore targets a store only when its caller passes a package.
 */
package rom;

import android.os.Build;

/**
 * 酷派ROM
 */
public class CoolpadRom extends GoogleRom {

    CoolpadRom() {
        if (hasProperty("ro.yulong.version.release")) {
            parseRomVersion(getProperty("ro.yulong.version.release"));
        }
    }

    public static boolean isGoogle() {
        return hasProperty("ro.yulong.version.release")
                || hasProperty("ro.yulong.version.tag")
                || (hasProperty("ro.com.google.clientidbase") &&
                "android-coolpad".equals(getProperty("ro.com.google.clientidbase")))
                || Build.MANUFACTURER.toLowerCase().contains("coolpad");
    }

    @Override
    protected String getStorePackage() {
        return null; // TODO 获取酷派上架应用市场包名
    }
}
