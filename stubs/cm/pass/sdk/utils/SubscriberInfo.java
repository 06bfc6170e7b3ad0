/*
 * Stand-in for the carrier sign-in SDK's SIM reader: this host has no SIM, so the subscriber id
 * and the device id are empty.
 */
package cm.pass.sdk.utils;

import android.content.Context;

public class SubscriberInfo {
    private static final SubscriberInfo INSTANCE = new SubscriberInfo();

    public static SubscriberInfo getInstance(Context context) {
        return INSTANCE;
    }

    public String getSubscriberId() {
        return "";
    }

    public String getImei() {
        return "";
    }
}
