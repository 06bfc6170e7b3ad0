/*
 * Groups a watermark template's element groups into one layer and answers hit tests over them.
 * Each isClick method walks eltGroups in order, stops at the first group that reports a hit, and
 * leaves that group's position in groupIndex for the caller to read. eltGroups must be set through
 * setEltGrouplist before any of them run. The layer also carries the photo size, the parsed
 * template and the visibility, modified and deleted flags, and recycle passes through to every
 * group.
 */
package com.zenrivo.watermark.ui.edit.data;

import com.zenrivo.watermark.WApplication;
import com.zenrivo.watermark.bean.EditType;
import com.zenrivo.watermark.template.WMTemplate;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 文件描述：图片编辑的图层的抽象
 */

public class TemplateLayer extends LayerData {

    public static final float FULLMARGIN = 20f;

    public ArrayList<EltGroup> eltGroups;

    public float photoWidth;

    public float photoHeight;

    public WMTemplate wmTemplate;

    public float[] layerPoints;

    /**
     * Set by the isClick methods. Null entries are skipped without counting, so with nulls in the
     * list the value counts the non-null groups before the hit rather than giving the list index.
     * After a miss it equals the number of non-null groups.
     */
    public int groupIndex = 0;

    /**
     * 如果添加到第一个水印，则为批量模式模板
     * <p/>
     * 如果添加到第n个水印，则为单次模式模板
     */
    public boolean addByBatchModel = true;

    //脏位，自己如果修改了，则需要主动refresh//或者调用getdrawbitmap时需要判断如果已经被修改了，需要进行refresh
    public boolean modify = false;

    public boolean visiable = true;

    //是否已被删除
    public boolean delete = false;

    /**
     * eltGroups stays null here; the hit-test and recycle methods need setEltGrouplist to be
     * called first.
     */
    public TemplateLayer(EditType editType, int pw, int ph) {
        layerType = editType;
        photoWidth = pw;
        photoHeight = ph;

    }

    public ArrayList<EltGroup> getEltGrouplist() {
        return eltGroups;
    }

    public float getPhotoHeight() {
        return photoHeight;
    }

    public float getPhotoWidth() {
        return photoWidth;
    }

    public WMTemplate getwMTemplate() {
        return wmTemplate;
    }

    public boolean isAddByBatchModel() {
        return addByBatchModel;
    }

    public boolean isClickChangeColor(float x, float y) {
        groupIndex = 0;//chageColorgroupIndex主动改变了，GridView点击时，取数据问题
        Iterator<EltGroup> iterator = eltGroups.iterator();
        while (iterator.hasNext()) {
            EltGroup data2 = iterator.next();
            if (data2 == null) {
                continue;
            }
            if (data2.isCanChangeColor() && data2.isChangeColorEvent(x, y)) {
                return true;
            }
            groupIndex++;
        }
        return false;
    }

    public boolean isClickClose(float x, float y) {
        //点是否在关闭按钮感应区域内

        if (eltGroups.size() > 1) {//如果是组合元素，只实现删除功能
            float fullmargin = WApplication.dip2px(FULLMARGIN);
            float centerx = FULLMARGIN;
            float centery = FULLMARGIN;
            if (centerx - fullmargin <= x && centerx + fullmargin >= x && centery + fullmargin >= y && centery - fullmargin <= y) {
                return true;
            }
        } else {
            // With a single group, the test is that group's own delete-button test. An empty list
            // makes get(0) throw IndexOutOfBoundsException.
            return eltGroups.get(0).isDeleteEvent(x, y);
        }
        return false;
    }

    public boolean isClickColorPanel(float x, float y) {
        groupIndex = 0;//chageColorgroupIndex主动改变了，GridView点击时，取数据问题
        Iterator<EltGroup> iterator = eltGroups.iterator();
        while (iterator.hasNext()) {
            EltGroup big = iterator.next();
            if (big == null) {
                continue;
            }
            // The panel is only tested for groups that can change colour and currently show it; a
            // hidden panel never catches a click.
            if (big.isCanChangeColor() && big.isShowColorPanel()) {
                int index = big.getClickedPanelIndex(x, y);
                if (index != -1) {// 点击色板实现换色功能
                    return true;
                }
            }
            groupIndex++;
        }
        return false;
    }

    public boolean isClickOnArea(float x, float y) {
        groupIndex = 0;
        Iterator<EltGroup> iterator = eltGroups.iterator();
        while (iterator.hasNext()) {
            EltGroup grouplist = iterator.next();
            if (grouplist == null) {
                continue;
            }
            if (grouplist.isTranslateEvent(x, y)) {
                return true;
            }
            groupIndex++;
        }
        return false;
    }

    public boolean isClickRotate(float x, float y) {
        groupIndex = 0;//chageColorgroupIndex主动改变了，GridView点击时，取数据问题
        Iterator<EltGroup> iterator = eltGroups.iterator();
        while (iterator.hasNext()) {
            EltGroup data2 = iterator.next();
            if (data2 == null) {
                continue;
            }
            // The rotate button is checked only on groups allowed to rotate or scale.
            if (data2.isCanRotate() || data2.isCanScale()) {
                if (data2.isRotateAndScaleEvent(x, y)) {
                    return true;
                }
            }
            groupIndex++;
        }
        return false;
    }

    public boolean isModify() {
        return modify;
    }

    public boolean isVisiable() {
        return visiable;
    }

    @Override
    public void recycle() {
        // Drops the template reference and recycles every group, including its template data;
        // recycleBitmapOnly below frees just the group bitmaps.
        wmTemplate = null;
        Iterator<EltGroup> iterator = eltGroups.iterator();
        while (iterator.hasNext()) {
            EltGroup group = iterator.next();
            group.recycle();
        }
    }

    public void recycleBitmapOnly() {
        Iterator<EltGroup> iterator = eltGroups.iterator();
        while (iterator.hasNext()) {
            EltGroup group = iterator.next();
            group.recycleBitmapOnly();
        }
    }

    public void setAddByBatchModel(boolean addByBatchModel) {
        this.addByBatchModel = addByBatchModel;
    }

    public void setEltGrouplist(ArrayList<EltGroup> eltGroups) {
        this.eltGroups = eltGroups;
    }

    public void setModify(boolean modify) {
        this.modify = modify;
    }

    public void setPhotoHeight(float photoHeight) {
        this.photoHeight = photoHeight;
    }

    public void setPhotoWidth(float photoWidth) {
        this.photoWidth = photoWidth;
    }

    public void setVisiable(boolean visiable) {
        this.visiable = visiable;
    }

    public void setwMTemplate(WMTemplate wmTemplate) {
        this.wmTemplate = wmTemplate;
    }

}
