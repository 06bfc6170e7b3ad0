/*
 * Looks up a resource id at run time by type and name in the given context's package. It returns
 * whatever Resources.getIdentifier finds, which is 0 when no such resource exists; the DEF_TYPE
 * constants supply the type strings.
 */
package com.welnedor.feedback.util;

import android.content.Context;

/**
 * 资源读取器
 * <p>
 * 通过本类可根据资源类型和资源名称获取相应的资源ID
 */
public class ResourceUtils {
    public final static String DEF_TYPE_LAYOUT = "layout";
    public final static String DEF_TYPE_ID = "id";
    public final static String DEF_TYPE_STRING = "string";
    public final static String DEF_TYPE_STYLE = "style";
    public final static String DEF_TYPE_DRAWABLE = "drawable";
    public final static String DEF_TYPE_MIPMAP = "mipmap";

    public static int readId(Context _context, String _defType, String _name) {
        return _context.getResources().getIdentifier(_name, _defType, _context.getPackageName());
    }

}
