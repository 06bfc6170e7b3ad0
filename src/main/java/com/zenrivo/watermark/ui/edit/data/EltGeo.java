package com.zenrivo.watermark.ui.edit.data;

/**
 * 地址水印元素: a text element that shows the item's address or coordinates.
 */
public class EltGeo extends EltText {

    public EltGeo(float w, float h, float pw, float ph, boolean canClose, boolean canRotate, boolean canScale,
                  boolean canMove, boolean canEdit, float groupHeight, boolean isText) {
        super(w, h, pw, ph, canClose, canRotate, canScale, canMove, canEdit, groupHeight, 0, isText);
    }

    @Override
    public String getText() {
        return itemBaseTP.getGeoItem().text;
    }

    @Override
    public String getTextColor() {
        return itemBaseTP.getGeoItem().getColor();
    }

    @Override
    public int getFont() {
        return itemBaseTP.getGeoItem().getFont();
    }

    @Override
    public float getFontHeight() {
        return itemBaseTP.getGeoItem().getFontHeight();
    }

    @Override
    public boolean isBold() {
        return itemBaseTP.getGeoItem().isBold();
    }
}
