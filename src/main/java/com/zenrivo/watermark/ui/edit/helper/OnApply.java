/*
 * Callback for the result of an apply step; applyType is one of the five constants, such as
 * CREATE_TEXT (2), and success may carry a src string.
 */
package com.zenrivo.watermark.ui.edit.helper;

/**
 * 提交的各种结果
 */
public interface OnApply {
    public static final int COMBIN_PHOTO = 0;
    public static final int CREATE_GRAFFITI = 1;
    public static final int CREATE_TEXT = 2;
    public static final int ADD_TEMPLATE = 3;
    public static final int DEL_TEMPLATE = 4;

    public void onApplyComplete(int applyType, String src);

    public void onApplyComplete(int applyType);

    public void onApplyErr(int applyType);
}
