/*
 * GoogleRom variant chosen when the clientidbase property holds this vendor's tag or
 * Build.MANUFACTURER contains its second keyword; no ROM version is parsed and no store package is
 * named.
 */
package rom;

import android.os.Build;

public class AlcatelRom extends GoogleRom {

    public static boolean isGoogle() {
        return (hasProperty("ro.com.google.clientidbase")
                && "android-alcatel".equals(getProperty("ro.com.google.clientidbase")))
                || Build.MANUFACTURER.toLowerCase().contains("blackberry");
    }

    @Override
    protected String getStorePackage() {
        return null; //TODO 获取alcatel上架应用市场包名
    }
}
