/*
 * Chosen by Build.BRAND, not MANUFACTURER, containing the keyword; no version is parsed.
 */
package rom;

import android.os.Build;

/**
 * NOKIA ROM
 */
public class NokiaRom extends GoogleRom {

    public static boolean isGoogle() {
        return Build.BRAND.toLowerCase().contains("nokia");
    }

    @Override
    protected String getStorePackage() {
        return "com.hmdglobal.appstore";
    }
}
