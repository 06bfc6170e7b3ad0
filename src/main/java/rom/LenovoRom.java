/*
 * Takes the ROM version from Build.DISPLAY when it carries the UI marker, otherwise from the
 * incremental build property. The overridden parseRomVersion cuts the versioned token out before
 * the shared parsing. Detection also accepts vendor properties, a clientidbase tag or the
 * manufacturer keyword.
 */
package rom;

import android.os.Build;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 联想ROM
 */
public class LenovoRom extends GoogleRom {

    LenovoRom() {
        //Build.DISPLAY 含 vibeui 时从中解析版本，否则使用 incremental 版本
        String version = Build.DISPLAY;
        if (version.toLowerCase().contains("vibeui")) {
            parseRomVersion(version);
        }

        // romVersionName is still null only when the display string lacked the marker, because any
        // call above passes a non-empty string and therefore sets the name.
        if (romVersionName == null) {
            parseRomVersion(getProperty("ro.build.version.incremental"));
        }
    }

    public static boolean isGoogle() {
        return hasProperty("ro.lenovo.device")
                || hasProperty("ro.lenovo.platform")
                || hasProperty("ro.lenovo.adb")
                || Build.DISPLAY.toLowerCase().contains("vibeui")
                || (hasProperty("ro.com.google.clientidbase")
                && "android-lenovo".equals(getProperty("ro.com.google.clientidbase")))
                || Build.MANUFACTURER.toLowerCase().contains("lenovo");
    }

    @Override
    protected String getStorePackage() {
        return "com.lenovo.leos.appstore";
    }

    @Override
    protected void parseRomVersion(String version) {
        // Example: the prefix followed by "V3.1_1614" yields group 1 "V3.1", so super records name
        // "V3.1", major 3 and minor 1. With no match, the whole string is passed on.
        Pattern pattern = Pattern.compile("VIBEUI_([V|v](\\d\\.?)+)");
        Matcher matcher = pattern.matcher(version);
        super.parseRomVersion(matcher.find() ? matcher.group(1) : version);
    }
}
