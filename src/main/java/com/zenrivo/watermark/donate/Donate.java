package com.zenrivo.watermark.donate;

import android.app.Activity;
import android.content.Context;

import com.zenrivo.watermark.RemotePreferences;

import java.util.List;

import app.billing.AdFreeChecker;

/**
 * The purchase gate of the photo editor: donated() is true once a purchase is validated
 * (setValidateStatus) or the app's billing state has confirmed one; start() opens the app's paywall.
 */
public class Donate {

    public static Context context;

    public static boolean validated;

    public static long validateTime;

    public static List<String> purchasedSkus;

    public static void initialize(Context context, boolean donated) {
        Donate.context = context;
        validated = donated;
    }

    public static boolean donated() {
        return validated || AdFreeChecker.isAdFree();
    }

    public static void setValidateStatus(boolean validated, long time) {
        Donate.validated = validated;
        validateTime = time;
    }

    public static void start(Activity activity, String key) {
        AdFreeChecker.openPaywall(activity, key);
    }

    /**
     * Offers the purchase once, on the first launch, to users who have not bought it.
     */
    public static void introduce(Activity activity, String key, long launchTimes, RemotePreferences preferences) {
        if (!donated() && launchTimes == 1) {
            start(activity, key);
        }
    }
}
