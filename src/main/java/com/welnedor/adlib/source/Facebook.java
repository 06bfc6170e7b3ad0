/*
 * Base for Audience Network sources: init starts that SDK if it is not yet initialized and, when
 * debug is set, turns on its debugger and adds a test device. canLoad allows loading only when a
 * hard-coded package is installed on the device. The lookup runs once and is cached in static
 * fields for every instance.
 */
package com.welnedor.adlib.source;

import android.content.Context;
import android.content.pm.PackageManager;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;

public abstract class Facebook extends Source {
    /**
     * volatile, so a thread that reads false also sees the isFacebookInstall value written before
     * it. The result is never refreshed, even if the package is installed or removed later.
     */
    public static volatile boolean firstCheckFacebookInstall = true;
    public static boolean isFacebookInstall;

    @Override
    public void init(Context context) {
        if (!AudienceNetworkAds.isInitialized(context)) {
            AudienceNetworkAds.buildInitSettings(context).initialize();
            if (debug) {
                AdSettings.turnOnSDKDebugger(context);
                AdSettings.addTestDevice("00000000-0000-0000-0000-000000000000");
            }
        }
    }

    @Override
    public boolean canLoad(Context context) {
        return isFacebookInstalled(context);
    }

    public boolean isFacebookInstalled(Context context) {
        // Double-checked: the check under the class lock keeps two first callers from both running
        // the package lookup.
        if (firstCheckFacebookInstall) {
            synchronized (Facebook.class) {
                if (firstCheckFacebookInstall) {
                    isFacebookInstall = checkFacebookInstalled(context);
                    firstCheckFacebookInstall = false;
                }
            }
        }
        return isFacebookInstall;
    }

    public final boolean checkFacebookInstalled(Context context) {
        boolean installed = false;
        try {
            // A null context, a missing PackageManager or any exception, such as
            // NameNotFoundException when the package is absent, yields false.
            if (context != null) {
                PackageManager pm = context.getPackageManager();
                if (pm == null) {
                    return false;
                }
                if (pm.getPackageInfo("com.facebook.katana", 256) != null) {
                    installed = true;
                }
            }
        } catch (Exception e) {
        }
        return installed;
    }

}
