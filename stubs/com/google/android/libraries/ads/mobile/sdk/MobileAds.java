/* Stand-in for the Google Mobile Ads (next-gen) SDK, which no registry here serves: it initializes and every ad load reports no fill. */
package com.google.android.libraries.ads.mobile.sdk;

import android.content.Context;

import com.google.android.libraries.ads.mobile.sdk.initialization.AdapterStatus;
import com.google.android.libraries.ads.mobile.sdk.initialization.InitializationConfig;
import com.google.android.libraries.ads.mobile.sdk.initialization.InitializationStatus;
import com.google.android.libraries.ads.mobile.sdk.initialization.OnAdapterInitializationCompleteListener;

import java.util.Collections;

public final class MobileAds {

    private static volatile boolean userMutedApp;

    private MobileAds() {
    }

    public static String getVersion() {
        return "0.0.0-stand-in";
    }

    public static void initialize(Context context, InitializationConfig config, OnAdapterInitializationCompleteListener listener) {
        long start = System.currentTimeMillis();
        AdapterStatus status = new AdapterStatus(AdapterStatus.InitializationState.COMPLETE,
                "stand-in for app " + config.getApplicationId(), (int) (System.currentTimeMillis() - start));
        listener.onAdapterInitializationComplete(new InitializationStatus(
                Collections.singletonMap(MobileAds.class.getName(), status)));
    }

    public static void setUserMutedApp(boolean muted) {
        userMutedApp = muted;
    }
}
