/*
 * Paint-type edit layer that holds a list of element groups and a template, and hit-tests touch
 * points against them. isClickOnArea and isClickRotate scan the groups in list order and stop at
 * the first hit, leaving groupIndex for callers to read. isClickClose tests a fixed close area
 * when several groups exist, and otherwise defers to the single group's delete test.
 */
package com.zenrivo.watermark.ui.edit.data;

import android.graphics.Bitmap;

import com.zenrivo.watermark.WApplication;
import com.zenrivo.watermark.bean.EditType;
import com.zenrivo.watermark.template.WMTemplate;

import java.util.ArrayList;

public class GraffitiLayer extends LayerData {

    /**
     * 关闭区域的中心坐标
     */
    public static final float FULLMARGIN = 20f;

    public ArrayList<EltGroup> eltGroups;
    public WMTemplate template;
    /**
     * Counts the non-null groups passed before a hit, so with null entries it can differ from the
     * list index; after a miss it holds the number of non-null groups scanned.
     */
    public int groupIndex = 0;// 标识索引

    public float[] points;

    public GraffitiLayer(Bitmap bitmap, int pxWidth, int pxHeight) {
        super();
        layerType = EditType.EDIT_PAINT;
    }

    public GraffitiLayer(Bitmap bitmap) {
        super();
        layerType = EditType.EDIT_PAINT;
    }

    public ArrayList<EltGroup> getEltGrouplist() {
        return eltGroups;
    }

    public boolean isClickClose(float i, float j) {
        if (eltGroups.size() > 1) {
            // The close area is a square centred at (FULLMARGIN, FULLMARGIN) with half-side
            // dip2px(FULLMARGIN); for example, if that yields 40, any point with both coordinates
            // in -20..60 counts.
            float fullMargin = WApplication.dip2px(FULLMARGIN);
            if (FULLMARGIN - fullMargin <= i && FULLMARGIN + fullMargin >= i && FULLMARGIN + fullMargin >= j
                    && FULLMARGIN - fullMargin <= j)
                return true;
        } else {
            // With one group or fewer the first group decides, so the list must hold at least one
            // entry.
            EltGroup eltGroup = eltGroups.get(0);
            return eltGroup.isDeleteEvent(i, j);
        }
        return false;
    }

    public boolean isClickOnArea(float x, float y) {
        groupIndex = 0;
        for (EltGroup eltGroup : eltGroups) {
            if (eltGroup == null)
                continue;
            if (eltGroup.isTranslateEvent(x, y)) {
                return true;
            }
            groupIndex++;
        }

        return false;
    }

    public boolean isClickRotate(float x, float y) {
        groupIndex = 0;
        for (EltGroup eltGroup : eltGroups) {
            if (eltGroup == null)
                continue;
            // Groups that can neither rotate nor scale are not tested but still advance
            // groupIndex.
            if (eltGroup.isCanRotate() || eltGroup.isCanScale()) {
                if (eltGroup.isRotateAndScaleEvent(x, y)) {
                    return true;
                }
            }
            groupIndex++;
        }

        return false;
    }

    public void setEltGrouplist(ArrayList<EltGroup> eltGrouplist) {
        this.eltGroups = eltGrouplist;
    }

    public WMTemplate getwMTemplate() {
        return template;
    }

    public void setwMTemplate(WMTemplate wMTemplate) {
        this.template = wMTemplate;
    }

}
