/*
 * Selected by any of four vendor release or product properties, or the manufacturer keyword. The
 * constructor feeds the release version property to parseRomVersion, so the version fields stay
 * null and zero when it is missing. No store package is named.
 */
package rom;

import android.os.Build;

/**
 * 乐视ROM
 */
public class LetvRom extends GoogleRom {

    LetvRom() {
        if (hasProperty("ro.letv.release.version")) {
            parseRomVersion(getProperty("ro.letv.release.version"));
        }
    }

    public static boolean isGoogle() {
        return hasProperty("ro.letv.release.version")
                || hasProperty("ro.letv.release.version_date")
                || hasProperty("ro.product.letv_name")
                || hasProperty("ro.product.letv_model")
                || Build.MANUFACTURER.toLowerCase().contains("letv");
    }

    @Override
    protected String getStorePackage() {
        return null; // TODO 获取乐视上架应用市场包名
    }
}
