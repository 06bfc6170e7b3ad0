/*
 * Selected when any of three vendor build properties exists or the manufacturer keyword matches;
 * RomFactory tests it first. The constructor parses the first property into Rom's version fields,
 * and openStore targets its own store package.
 */
package rom;

import android.os.Build;

/**
 * 华为ROM
 */
public class HuaweiRom extends GoogleRom {

    HuaweiRom() {
        if (hasProperty("ro.build.version.emui")) {
            parseRomVersion(getProperty("ro.build.version.emui"));
        }
    }

    public static boolean isGoogle() {
        return hasProperty("ro.build.version.emui")
                || hasProperty("ro.build.hw_emui_api_level")
                || hasProperty("ro.confg.hw_systemversion")
                || Build.MANUFACTURER.toLowerCase().contains("huawei");
    }

    @Override
    protected String getStorePackage() {
        return "com.huawei.appmarket";
    }
}
