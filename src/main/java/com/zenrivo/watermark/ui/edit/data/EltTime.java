package com.zenrivo.watermark.ui.edit.data;

/**
 * 时间水印元素: a text element that shows the item's time text.
 */
public class EltTime extends EltText {

    public EltTime(float w, float h, float pw, float ph, boolean canClose, boolean canRotate, boolean canScale,
                   boolean canMove, boolean canEdit, float groupHeight, boolean isText) {
        super(w, h, pw, ph, canClose, canRotate, canScale, canMove, canEdit, groupHeight, 0, isText);
    }

    @Override
    public String getText() {
        return itemBaseTP.getTimeItem().text;
    }

    @Override
    public String getTextColor() {
        return itemBaseTP.getTimeItem().getColor();
    }

    @Override
    public int getFont() {
        return itemBaseTP.getTimeItem().getFont();
    }

    @Override
    public float getFontHeight() {
        return itemBaseTP.getTimeItem().getFontHeight();
    }

    @Override
    public boolean isBold() {
        return false;
    }
}
