/*
 * Copies a user's edits from one template layer onto another, index by index. The target may have
 * a different photo size. The content pass walks both item trees together, recursing through area
 * and linear-layout items, and copies alpha, text, colour, font, image path, place text and
 * weather values. The geometry pass then rebuilds each target element group's matrix for the
 * target photo. It applies the base 0.4 scale and the template area placement, then replays the
 * source's rotation, zoom and drag, rescaling the drag so the element keeps the same relative
 * position. Groups and items are matched only by list position, so each target list must be at
 * least as long as its source list.
 */
package com.zenrivo.watermark.ui.edit.helper;

import com.zenrivo.watermark.template.TGeoItem;
import com.zenrivo.watermark.template.TPAreaItem;
import com.zenrivo.watermark.template.TPImageItem;
import com.zenrivo.watermark.template.TPItemBase;
import com.zenrivo.watermark.template.TPItemLinerlayout;
import com.zenrivo.watermark.template.TPRepeatItem;
import com.zenrivo.watermark.template.TPTextItem;
import com.zenrivo.watermark.template.TTimeItem;
import com.zenrivo.watermark.template.WeatherItem;
import com.zenrivo.watermark.ui.edit.data.EltGroup;
import com.zenrivo.watermark.ui.edit.data.TemplateLayer;

import java.util.List;

public class SynchronizeTemplateLayerHelper {

    /**
     * Does nothing when either layer is null. Content is copied before any matrix work, and then
     * each element group is repositioned.
     */
    public static void synchronizeTemplateLayer(TemplateLayer source,
                                                TemplateLayer modifyTarget) {
        if (source == null || modifyTarget == null) {
            return;
        }
        modifyTarget.setModify(false);

        // 同步水印和模板对应的数据结构
        synchronizeWMTemplate(source, modifyTarget);

        // The target photo size is the frame that the template's fractional left, top, right and
        // bottom margins are measured against.
        float targetParentH = modifyTarget.getPhotoHeight();
        float targetParentW = modifyTarget.getPhotoWidth();

        // Loops over the source's group count and reads the target's group at the same index, so
        // the target must hold at least as many groups.
        int size = source.getEltGrouplist().size();
        for (int j = 0; j < size; j++) {
            EltGroup elt = (EltGroup) source.getEltGrouplist().get(j);
            EltGroup modifyElt = (EltGroup) modifyTarget.getEltGrouplist().get(j);
            TPItemBase itemBase = elt.getAreaItemTP();

            float parentH = elt.getParentH();
            float parentW = elt.getParentW();
            // Source item size at the 0.4 base scale, and the room left between its initial offset
            // and the far edge of the source parent. A positive drag is read as a share of this
            // room. Example: parentW 1000, wWidth 500, initTranslateX 100 gives itemWidth 200 and
            // rangeW 700.
            float itemHeight = elt.getwHeight() * 0.4f;
            float itemWidth = elt.getwWidth() * 0.4f;
            float rangeH = parentH

                    - itemHeight - elt.initTranslateY;
            float rangeW = parentW

                    - itemWidth - elt.initTranslateX;

            // 设置缩放平移
            float areaH = (1 - itemBase.getTop() - itemBase
                    .getBottom()) * targetParentH;
            // The template area is the target photo minus the fractional margins on each side.
            float areaW = (1 - itemBase.getLeft() - itemBase
                    .getRight()) * targetParentW;
            float targetItemH;
            float targetItemW;
            float targetTransX = 0;
            float targetTransY = 0;
            float cutWidth = 0;
            float cutHeight = 0;

            // Fits the item's aspect ratio inside the area. If the area is relatively narrower,
            // the item fills the width and is centred vertically, and the unused height goes to
            // cutHeight. Otherwise it fills the height, is centred horizontally, and the unused
            // width goes to cutWidth. Example: a 400x400 area with ratio 2 gives a 400x200 item,
            // shifted down by 100, with cutHeight 200.
            if (areaW / areaH < itemBase.getAspectRatio()) {
                targetItemW = (1 - itemBase.getLeft() - itemBase
                        .getRight()) * targetParentW;
                targetItemH = targetItemW / itemBase.getAspectRatio();
                targetTransX = itemBase.getLeft() * targetParentW;
                targetTransY = itemBase.getTop() * targetParentH
                        + (areaH - targetItemH) / 2;
                cutHeight = areaH - targetItemH;
            } else {
                targetItemH = targetParentH * (1 - itemBase.getTop() - itemBase
                        .getBottom());
                targetItemW = itemBase.getAspectRatio() * targetItemH;
                targetTransX = itemBase
                        .getLeft()
                        * targetParentW
                        + (areaW - targetItemW)
                        / 2;
                targetTransY = itemBase.getTop() * targetParentH;
                cutWidth = areaW - targetItemW;
            }
            modifyElt.cutWidth = cutWidth;
            modifyElt.cutHeight = cutHeight;
            // Room from the placed item's far edge to the target photo's right and bottom edges.
            // This is the target counterpart of rangeW and rangeH.
            float marginDown = targetParentH - targetItemH - targetTransY;
            float marginRight = targetParentW - targetItemW
                    - targetTransX;
            // Rebuilds the target transform from scratch: base 0.4 scale about the origin, then
            // the placement offset computed above.
            modifyElt.getwMatrix().reset();
            modifyElt.initPostScale(0.4f, 0.4f, 0, 0);
            modifyElt.initPostTranslate(targetTransX, targetTransY);
            // The target's accumulated rotation and zoom are set to neutral (0 and 1) before the
            // source values are replayed about the point held at indices 8 and 9 of the target's
            // destination array.
            float ratationTemp = elt.doRotate;
            modifyElt.doRotate = 0;
            modifyElt.postRotate(ratationTemp, modifyElt.getwDes()[8],
                    modifyElt.getwDes()[9]);
            float doScaleTemp = elt.doScale;
            modifyElt.doScale = 1;
            modifyElt.postScale(doScaleTemp, doScaleTemp,
                    modifyElt.getwDes()[8],
                    modifyElt.getwDes()[9]);
            float doTranslatexTemp = elt.doTranslateX;
            float doTranslateyTemp = elt.doTranslateY;
            // Rescales the drag as a proportion. A positive drag is a share of the room ahead
            // (rangeW maps to marginRight). A zero or negative drag is a share of the initial
            // offset (initTranslateX maps to targetTransX). Example: a drag of 70 with rangeW 700
            // is 10%, so with marginRight 300 it becomes 30. A zero divisor keeps the raw drag.
            if (doTranslatexTemp > 0) {
                if(rangeW!=0) {
                    doTranslatexTemp = marginRight
                            * doTranslatexTemp / rangeW;
                }
            } else {
                if(elt.initTranslateX!=0) {
                    doTranslatexTemp = targetTransX
                            * doTranslatexTemp / elt.initTranslateX;
                }
            }
            if (doTranslateyTemp > 0) {
                if(rangeH!=0) {
                    doTranslateyTemp = marginDown
                            * doTranslateyTemp / rangeH;
                }
            } else {
                if(elt.initTranslateY!=0) {
                    doTranslateyTemp = targetTransY
                            * doTranslateyTemp / elt.initTranslateY;
                }
            }
            modifyElt.doTranslateX = 0;
            modifyElt.doTranslateY = 0;
            // Keeps the reference point inside the target parent after the drag. Example: point x
            // 50 and drag -80 give left -30, so the drag becomes -50 and the point lands on 0. A
            // point past the right edge is pulled back to parentW in the same way.
            float left = modifyElt.getwDes()[8] + doTranslatexTemp;
            float top = modifyElt.getwDes()[9] + doTranslateyTemp;
            if (left < 0) {
                doTranslatexTemp = doTranslatexTemp - left;
            }
            if (left > modifyElt.getParentW()) {
                doTranslatexTemp = doTranslatexTemp - left
                        + modifyElt.getParentW();
            }
            if (top < 0) {
                doTranslateyTemp = doTranslateyTemp - top;
            }
            if (top > modifyElt.getParentH()) {
                doTranslateyTemp = doTranslateyTemp - top
                        + modifyElt.getParentH();
            }
            modifyElt.postTranslate(doTranslatexTemp, doTranslateyTemp);
        }
    }

    /**
     * Null layers are ignored, but each layer's watermark template is used without a null check.
     */
    public static void synchronizeWMTemplate(TemplateLayer sourceTemplateItem,
                                             TemplateLayer targetTemplateItem) {
        if (sourceTemplateItem == null || targetTemplateItem == null) {
            return;
        }
        synchronizeItems(sourceTemplateItem.getwMTemplate().getItems(),
                targetTemplateItem.getwMTemplate().getItems());
    }

    /**
     * Pairs items by index and copies alpha plus every sub-item kind. Null or empty lists on
     * either side do nothing. Nested area and linear-layout items recurse back into this method.
     */
    public static void synchronizeItems(List<TPItemBase> items,
                                        List<TPItemBase> modifyItems) {
        if (items == null || items.size() == 0 || modifyItems == null
                || modifyItems.size() == 0) {
            return;
        }
        // 设置透明度和内容
        int size = items.size();
        for (int index = 0; index < size; index++) {
            TPItemBase item = items.get(index);
            TPItemBase modifyItem = modifyItems.get(index);
            modifyItem.setAlpha(item.getAlpha());

            synchronizeAreaItem(item.getAreaItem(), modifyItem.getAreaItem());
            synchronizeGeoItem(item.getGeoItem(), modifyItem.getGeoItem());
            synchronizeImageItem(item.getImgItem(), modifyItem.getImgItem());
            synchronizeTextItem(item.getTextItem(), modifyItem.getTextItem());
            synchronizeTimeItem(item.getTimeItem(), modifyItem.getTimeItem());
            synchronizeWeatherItem(item.getWeatherItem(),
                    modifyItem.getWeatherItem());
            synchronizeLinearLayout(item.getLinearLyout(),
                    modifyItem.getLinearLyout());
            synchronizeRepeatItem(item.getRptItem(), modifyItem.getRptItem());

        }

    }

    /**
     * Recurses into child item lists only when both sides have a non-empty list.
     */
    public static void synchronizeAreaItem(TPAreaItem item,
                                           TPAreaItem modifyItem) {
        if (item == null || item.getItems() == null
                || item.getItems().size() == 0 || modifyItem == null
                || modifyItem.getItems() == null
                || modifyItem.getItems().size() == 0) {
            return;
        }
        synchronizeItems(item.getItems(), modifyItem.getItems());
    }

    public static void synchronizeImageItem(TPImageItem item,
                                            TPImageItem modifyItem) {
        if (item == null || modifyItem == null) {
            return;
        }
        // Only the single image item's path is copied.
        modifyItem.setPath(item.getPath());
    }

    public static void synchronizeTextItem(TPTextItem item,
                                           TPTextItem modifyItem) {
        if (item == null || modifyItem == null) {
            return;
        }
        // Colour, font and text are copied together; other text styling is left as it is on the
        // target.
        modifyItem.setColor(item.getColor());
        modifyItem.setFont(item.getFont());
        modifyItem.setText(item.getText());
    }

    public static void synchronizeRepeatItem(TPRepeatItem item,
                                             TPRepeatItem modifyItem) {

    }

    public static void synchronizeGeoItem(TGeoItem item, TGeoItem modifyItem) {
        if (item == null || modifyItem == null) {
            return;
        }
        modifyItem.text = item.text;
    }

    public static void synchronizeWeatherItem(WeatherItem item,
                                              WeatherItem modifyItem) {
        if (item == null || modifyItem == null) {
            return;
        }
        modifyItem.weatherId = item.weatherId;
        modifyItem.tmp = item.tmp;
    }

    public static void synchronizeTimeItem(TTimeItem item,
                                           TTimeItem modifyItem) {
        if (item == null || modifyItem == null) {
            return;
        }
        modifyItem.text = item.text;
    }

    /**
     * A linear layout carries its children in an area item, so only that area item is
     * synchronised.
     */
    public static void synchronizeLinearLayout(TPItemLinerlayout item,
                                               TPItemLinerlayout modifyItem) {
        if (item == null || modifyItem == null) {
            return;
        }
        synchronizeAreaItem(item.getAreaItem(), modifyItem.getAreaItem());
    }
}
