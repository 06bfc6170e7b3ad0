/*
 * Detects the ROM when either vendor property exists, when the client id base property equals
 * GOOGLE_CLIENT_ID_SONY, or when the manufacturer contains the name; it gives no market package.
 */
package com.mibezo.ratelib.utils.rom;

import android.os.Build;

public class Sony extends Google {

    public static final String MANUFACTURER_NAME = "sony";

    public static final String IRREMOTE_PROTOCOL_PROP = "ro.sony.irremote.protocol_type";

    public static final String FOTA_DATA_PROP = "ro.sony.fota.encrypteddata";

    // sony
    public static final String GOOGLE_CLIENT_ID_SONY = "android-sonyericsson";

    /**
     * The tests run in order and stop at the first match, and the clientidbase value is read only
     * after its key is found.
     */
    public static boolean is() {
        return Rom.containsKey(IRREMOTE_PROTOCOL_PROP)
                || Rom.containsKey(FOTA_DATA_PROP)
                || (Rom.containsKey("ro.com.google.clientidbase")
                && GOOGLE_CLIENT_ID_SONY.equals(Rom.getProp("ro.com.google.clientidbase")))
                || Build.MANUFACTURER.toLowerCase().contains(MANUFACTURER_NAME);
    }

    @Override
    public String getMarketPackageName() {
        return null;
    }
}
