/*
 * Recognises this ROM from any of three property keys or from the manufacturer name, and names its
 * store package. The constructor reads VERSION_PROP as the version. For the permissions page it
 * prefers an explicit settings component.
 */
package com.mibezo.ratelib.utils.rom;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class Emui extends Google {
    public static final String BRAND_NAME = "huawei";
    public static final String VERSION_PROP = "ro.build.version.emui";
    public static final String API_LEVEL_PROP = "ro.build.hw_emui_api_level";
    public static final String SYSTEM_VERSION_PROP = "ro.confg.hw_systemversion";

    public Emui() {
        if (Rom.containsKey(VERSION_PROP)) {
            setVersion(Rom.getProp(VERSION_PROP));
        }
    }

    /**
     * Any one of the three keys, or a case-insensitive manufacturer match, is enough.
     */
    public static boolean is() {
        return Rom.containsKey(VERSION_PROP) || Rom.containsKey(API_LEVEL_PROP) ||
                Rom.containsKey(SYSTEM_VERSION_PROP) || Build.MANUFACTURER.toLowerCase().contains(BRAND_NAME);
    }

    @Override
    public String getMarketPackage() {
        return "com.huawei.appmarket";
    }

    @Override
    public Intent getPermissionsManagementPageIntent(Context context) {
        Intent intent = new Intent();
        // The component string is unflattened, where a leading dot means the class is relative to
        // the package. If canResolve rejects it, the base class's intent is used.
        intent.setComponent(ComponentName.unflattenFromString("com.android.settings/.applications.InstalledAppDetailsTop"));
        if (canResolve(context, intent)) return intent;
        return super.getPermissionsManagementPageIntent(context);
    }

    @Override
    public boolean startPermissionsManagementPage(Activity activity, int requestCode) {
        Intent intent = new Intent();
        intent.setComponent(ComponentName.unflattenFromString("com.android.settings/.applications.InstalledAppDetailsTop"));
        return super.startPermissionsManagementPage(activity, requestCode);
    }
}
