/*
 * Resolves a resource id by name and type in the app's own package; the DEF_TYPE constants are the
 * type names, and getIdentifier returns 0 when no such resource exists.
 */
package com.welnedor.common.util;

import android.content.Context;

public class ResourceUtils {
    public static final String DEF_TYPE_STYLE = "style";
    public static final String DEF_TYPE_ID = "id";
    public static final String DEF_TYPE_MIPMAP = "mipmap";
    public static final String DEF_TYPE_DRAWABLE = "drawable";
    public static final String DEF_TYPE_LAYOUT = "layout";
    public static final String DEF_TYPE_STRING = "string";

    public static int readId(Context context, String defType, String key) {
        return context.getResources().getIdentifier(key, defType, context.getPackageName());
    }
}
