/*
 * Recognises this ROM from its UI version keys, the Google client id, or the manufacturer name,
 * and names its store package. The constructor reads the incremental build property as the
 * version. Both permission-page methods try the same three targets in the same order and fall back
 * to the base class.
 */
package com.mibezo.ratelib.utils.rom;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class Miui extends Google {
    public static final String BRAND_NAME = "xiaomi";
    public static final String VERSION_PROP = "ro.build.version.incremental";
    public static final String UI_VERSION_NAME_PROP = "ro.miui.ui.version.name";
    public static final String UI_VERSION_CODE_PROP = "ro.miui.ui.version.code";

    public static final String CLIENT_ID = "android-xiaomi";

    public Miui() {
        if (Rom.containsKey(VERSION_PROP)) {
            setVersion(Rom.getProp(VERSION_PROP));
        }
    }

    public static boolean is() {
        if (Rom.containsKey(UI_VERSION_NAME_PROP) || Rom.containsKey(UI_VERSION_CODE_PROP)) {
            return true;
        } else if (Rom.containsKey("ro.com.google.clientidbase") && CLIENT_ID.equals(Rom.getProp("ro.com.google.clientidbase"))) {
            return true;
        }

        return Build.MANUFACTURER.toLowerCase().contains(BRAND_NAME);
    }

    @Override
    public String getMarketPackage() {
        return "com.xiaomi.market";
    }

    @Override
    public Intent getPermissionsManagementPageIntent(Context context) {
        Intent intent = new Intent();
        intent.setAction("miui.intent.action.APP_PERM_EDITOR");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("extra_pkgname", context.getPackageName());
        if (canResolve(context, intent)) return intent;
        // The explicit component is tried only after the action alone did not resolve. The second
        // component is the next fallback.
        intent.setComponent(ComponentName.unflattenFromString("com.miui.securitycenter/com.miui.permcenter.permissions.AppPermissionsEditorActivity"));
        if (canResolve(context, intent)) return intent;
        intent.setComponent(ComponentName.unflattenFromString("com.miui.securitycenter/com.miui.permcenter.permissions.PermissionsEditorActivity"));
        if (canResolve(context, intent)) return intent;
        return super.getPermissionsManagementPageIntent(context);
    }

    @Override
    public boolean startPermissionsManagementPage(Activity activity, int requestCode) {
        Intent intent = new Intent();
        intent.setAction("miui.intent.action.APP_PERM_EDITOR");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("extra_pkgname", activity.getPackageName());
        if (startIntent(activity, intent, requestCode)) return true;
        intent.setComponent(ComponentName.unflattenFromString("com.miui.securitycenter/com.miui.permcenter.permissions.AppPermissionsEditorActivity"));
        if (startIntent(activity, intent, requestCode)) return true;
        intent.setComponent(ComponentName.unflattenFromString("com.miui.securitycenter/com.miui.permcenter.permissions.PermissionsEditorActivity"));
        if (startIntent(activity, intent, requestCode)) return true;
        return super.startPermissionsManagementPage(activity, requestCode);
    }
}
