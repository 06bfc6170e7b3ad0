/*
 * Stand-in for the carrier sign-in SDK's set-up: there is no service to set up.
 */
package cm.pass.sdk.core;

import android.content.Context;

public class SdkManager {
    private static final SdkManager INSTANCE = new SdkManager();

    public static SdkManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }
}
