/*
 * Every vendor Rom subclass extends this class and inherits its default store package. Each
 * subclass declares its own static isGoogle, which hides this one, and RomFactory calls each by
 * class name.
 */
package rom;

import android.os.Build;

/**
 * Google 原生 ROM，不包含其他系统应用商店
 */
public class GoogleRom extends Rom {
    public static boolean isGoogle() {
        return (hasProperty("ro.com.google.clientidbase")
                && "android-google".equals(getProperty("ro.com.google.clientidbase")))
                || Build.MANUFACTURER.toLowerCase().contains("google");
    }

    @Override
    protected String getStorePackage() {
        return "com.android.vending";
    }
}
