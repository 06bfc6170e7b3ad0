package rom;

import android.os.Build;

/**
 * Selected when Build.MANUFACTURER contains the keyword; there is no version parsing and no store
 * package.
 */
public class SharpRom extends GoogleRom {

    public static boolean isGoogle() {
        return Build.MANUFACTURER.toLowerCase().contains("sharp");
    }

    @Override
    protected String getStorePackage() {
        return null;
    }
}
