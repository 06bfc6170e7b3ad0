/*
 * Recognizes the ROM by either version property, a matching client id base or a manufacturer
 * substring, and records the release version when present; it gives no market package.
 */
package com.mibezo.ratelib.utils.rom;

import android.os.Build;

public class YuLong extends Google {

    public static final String MANUFACTURER_NAME = "coolpad";
    public static final String RELEASE_PROP = "ro.yulong.version.release";
    public static final String TAG_PROP = "ro.yulong.version.tag";
    public static final String GOOGLE_CLIENT_ID_COOLPAD = "android-coolpad";

    public YuLong() {
        if (Rom.containsKey(RELEASE_PROP)) {
            setVersion(Rom.getProp(RELEASE_PROP));
        }
    }

    /**
     * Detection also accepts the tag property alone, so a device can match here even though the
     * constructor then sets no version.
     */
    public static boolean is() {
        return Rom.containsKey(RELEASE_PROP) || Rom.containsKey(TAG_PROP) || (Rom.containsKey("ro.com.google.clientidbase")
                && GOOGLE_CLIENT_ID_COOLPAD.equals(Rom.getProp("ro.com.google.clientidbase")))
                || Build.MANUFACTURER.toLowerCase().contains(MANUFACTURER_NAME);
    }

    @Override
    public String getMarketPackageName() {
        return null;
    }
}
