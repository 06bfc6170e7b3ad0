/*
 * Stand-in for the carrier sign-in SDK's resource lookup: finds the screens' resources by name in
 * the app, through the app's own com.welnedor.common.util.ResourceUtils.
 */
package cm.pass.sdk.utils;

import android.content.Context;

public class ResourceUtils {
    public static int getLayoutId(Context context, String name) {
        return com.welnedor.common.util.ResourceUtils.readId(context, "layout", name);
    }

    public static int getId(Context context, String name) {
        return com.welnedor.common.util.ResourceUtils.readId(context, "id", name);
    }

    public static int getViewId(Context context, String name) {
        return getId(context, name);
    }

    public static int getIdentifier(Context context, String name) {
        return getId(context, name);
    }

    public static int getStringId(Context context, String name) {
        return com.welnedor.common.util.ResourceUtils.readId(context, "string", name);
    }

    public static int getDrawableId(Context context, String name) {
        return com.welnedor.common.util.ResourceUtils.readId(context, "drawable", name);
    }

    public static int getAnimId(Context context, String name) {
        return com.welnedor.common.util.ResourceUtils.readId(context, "anim", name);
    }
}
