/*
 * Recognises this ROM from three property keys, a display string containing "vibeui" in any case,
 * the Google client id, or the manufacturer name. It names the vendor store package. Versions pass
 * through the overridden setVersion, which trims them.
 */
package com.mibezo.ratelib.utils.rom;

import android.os.Build;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Lenovo extends Google {
    public static final String BRAND_NAME = "lenovo";
    public static final String DEVICE_PROP = "ro.lenovo.device";
    public static final String PLATFORM_PROP = "ro.lenovo.platform";
    public static final String ADB_PROP = "ro.lenovo.adb";

    public static final String CLIENT_ID = "android-lenovo";

    public Lenovo() {
        // The display string is used only when it contains "vibeui". Otherwise the incremental
        // build property is used, because no version was set.
        String device = Build.DISPLAY;
        if (device.toLowerCase().contains("vibeui")) {
            setVersion(device);
        }
        if (version == null) {
            setVersion(Rom.getProp("ro.build.version.incremental"));
        }
    }

    public static boolean is() {
        if (Rom.containsKey(DEVICE_PROP) || Rom.containsKey(PLATFORM_PROP) || Rom.containsKey(ADB_PROP)) {
            return true;
        } else if (Build.DISPLAY.toLowerCase().contains("vibeui")) {
            return true;
        } else if (Rom.containsKey("ro.com.google.clientidbase") && CLIENT_ID.equals(Rom.getProp("ro.com.google.clientidbase"))) {
            return true;
        }

        return Build.MANUFACTURER.toLowerCase().contains(BRAND_NAME);
    }

    @Override
    public String getMarketPackage() {
        return "com.lenovo.leos.appstore";
    }

    @Override
    public void setVersion(String version) {
        // Keeps only the part after "VIBEUI_": for "VIBEUI_V3.1_1614", group 1 is "V3.1". The
        // prefix must be upper case. When there is no match, the whole string is stored.
        Pattern pattern = Pattern.compile("VIBEUI_([V|v](\\d\\.?)+)");
        Matcher matcher = pattern.matcher(version);
        if (matcher.find()) {
            super.setVersion(matcher.group(1));
        } else {
            super.setVersion(version);
        }
    }
}
