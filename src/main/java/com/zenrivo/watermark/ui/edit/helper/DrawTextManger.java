/*
 * Manages text template layers on the edit canvas: it adds them to both layerDataList and
 * templateList, draws their element groups into a work bitmap with selection frames and button
 * icons, routes touch events, and removes layers. One current layer, curTemplateLayer, receives
 * touches. addTemplateLayer and getFouceOnTemplate make a layer current and mark it editing, and
 * every delete path clears it. Removals take the layer out of both lists first and then post its
 * recycle to the user-thread handler. Touch points are shifted by templateLayerOffX/Y before any
 * hit test.
 */
package com.zenrivo.watermark.ui.edit.helper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.view.MotionEvent;

import com.zenrivo.watermark.WApplication;
import com.zenrivo.watermark.bean.EditType;
import com.zenrivo.watermark.model.EditModel;
import com.zenrivo.watermark.ui.edit.data.EltGroup;
import com.zenrivo.watermark.ui.edit.data.TElement;
import com.zenrivo.watermark.ui.edit.data.TemplateLayer;
import com.zenrivo.watermark.utility.AsynchronousHandler;

import java.util.ArrayList;

public class DrawTextManger extends BaseDrawManger {
    /**
     * Time of the last ACTION_DOWN that hit an editable element; dispatchTouchEvent compares it
     * with the ACTION_UP time to tell a tap (under 150 ms) from a longer press or drag.
     */
    public long touchDownTime = 0l;
    /**
     * Set by getFouceOnTemplate when the focused layer is the one already held in
     * EditModel.wTpOnlyForTextTemplate; a tap sends the style message only while this is true.
     */
    public boolean isTextTemplateSelected = false;

    public DrawTextManger() {
        super();
        // Every add and remove below updates templateList together with the inherited
        // layerDataList, so the two hold the same layers.
        templateList = new ArrayList<>();
    }


    /**
     * 增加一个文字模版即使模版中原本就已经存在，强制添加
     *
     * @param curTpLayer
     */
    public void addTemplateLayer(TemplateLayer curTpLayer, boolean isAddByBatchModel) {
        // Only one layer is in editing state at a time, so the previous current layer loses its
        // editing flag before the new one takes over.
        if (curTemplateLayer != null) {
            curTemplateLayer.setEditing(false);
        }
        // The layer is added even if it is already in the lists; ArrayList.remove later drops only
        // the first occurrence.
        layerDataList.add(curTpLayer);
        templateList.add(curTpLayer);

        curTpLayer.setEditing(true);
        // The modify flag mirrors isAddByBatchModel, so a batch-added layer starts out modified
        // and a manually added one does not.
        curTpLayer.setModify(isAddByBatchModel);
        curTemplateLayer = curTpLayer;
        EditModel.wTpOnlyForWKTemplate = curTpLayer;

    }

    /**
     * 增加一个文字模版，不设置为当前编辑的模版
     *
     * @param curTpLayer
     */
    public void addTemplateLayerNoFource(TemplateLayer curTpLayer) {
        // The previous current layer loses its editing flag, but curTemplateLayer is not replaced,
        // so it still points at that layer.
        if (curTemplateLayer != null) {
            curTemplateLayer.setEditing(false);
        }
        layerDataList.add(curTpLayer);
        templateList.add(curTpLayer);
    }


    /**
     * Draws the icon centered on each group's point at indices 0 and 1 of getwDesBtnCenter, using
     * integer halving: a 45 px wide icon is shifted left by 22.
     */
    public final void drawCenterBitmaps(Canvas canvas, ArrayList<EltGroup> eltGroups, Bitmap bitmap) {
        for (EltGroup group : eltGroups) {
            canvas.drawBitmap(bitmap,
                    group.getwDesBtnCenter()[0] - bitmap.getWidth() / 2,
                    group.getwDesBtnCenter()[1] - bitmap.getHeight() / 2, null);
        }
    }

    public final void drawGroups(ArrayList<EltGroup> eltGroups, Bitmap workBitmap, Bitmap cancelIcon, Bitmap changeIcon,
                            boolean isSelect, boolean drawEdititorFrame) {
        // All drawing goes straight into workBitmap, which Canvas requires to be mutable.
        Canvas canvas = new Canvas(workBitmap);
        // Adds anti-alias and bitmap filtering to every draw on this canvas, smoothing the
        // matrix-transformed group bitmaps.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        for (EltGroup group : eltGroups) {
            if (group == null) {
                continue;
            }

            canvas.drawBitmap(group.getDrawBitmap(), group.getwMatrix(), null);
            if (isSelect) {
                // 文字模版需要更改高亮
                if (drawEdititorFrame) {
                    // With drawEdititorFrame set, each element whose item type is 1 and whose text
                    // item is editable also gets its own rounded frame inside the group frame.
                    for (TElement elt : group.getGroupList()) {
                        if (elt == null || elt.getItemBaseTP().getType() != 1
                                || !(elt.getItemBaseTP().getTextItem().isEidtable())) {
                            continue;
                        }
                        TemplateUtils.drawRoundRect(canvas, elt.getwDes());
                    }
                }
                TemplateUtils.drawRoundRect(canvas, group.getwDes());
                // The whole list is passed, so for each selected group the cancel icon is drawn on
                // every group's center point.
                drawCenterBitmaps(canvas, eltGroups, cancelIcon);
                // The change icon sits at indices 4 and 5 of the button-center array and appears
                // only when the group can rotate or scale.
                if (group.isCanRotate() || group.isCanScale()) {
                    canvas.drawBitmap(changeIcon,
                            group.getwDesBtnCenter()[4]
                                    - changeIcon.getWidth() / 2,
                            group.getwDesBtnCenter()[5] - changeIcon.getHeight()
                                    / 2, null);
                }

            }

        }
    }

    /**
     * @param filePath
     * @param resourcePath
     */
    public void changeTextToChangeTemplate(String filePath, String resourcePath) {

        // Only the first layer whose template name equals resourcePath is rebuilt from filePath,
        // keeping that layer's photo width and height.
        for (TemplateLayer layer : templateList) {
            if (layer.getwMTemplate().getName().equals(resourcePath)) {
                TemplateLayerConstructor.getInstance().changeTextTemplateLayer(layer,
                        filePath, layer.getPhotoWidth(), layer.getPhotoHeight());
                break;
            }
        }

    }

    /**
     * Scans groups and elements in order and stops at the first editable element whose
     * isTranslateEvent accepts the point, storing it in the static EditModel.element; null groups
     * and elements are skipped.
     */
    public final boolean findTouchedElement(TemplateLayer curTpLayer, float x,
                                       float y) {
        for (EltGroup group : curTpLayer.getEltGrouplist()) {
            if (group == null) {
                continue;
            }

            for (TElement elt : group.getGroupList()) {
                if (elt == null || !elt.isCanEdit()) {

                    continue;
                }

                if (elt.isTranslateEvent(x, y)) {
                    EditModel.element = elt;
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * 请求删除文字模版
     */
    public void deleteTemplateLayer(TemplateLayer layer) {
        // Removal from the lists is left to EditModel, which receives the layer with the text edit
        // type.
        EditModel.getInstance(WApplication.wApplication).deleteTemplate(layer, EditType.EDIT_TEXT);
    }

    /**
     * 直接删除文字模版，批量添加的模版只隐藏
     *
     * @param layer
     */
    public void deleteTemplateLayerNoBatch(final TemplateLayer layer) {

        // Batch-added layers stay in both lists and are only hidden and un-edited; other layers
        // are removed and their bitmaps recycled on the user thread.
        if (layer.isAddByBatchModel()) {
            layer.setVisiable(false);
            layer.setEditing(false);
        } else {
            layerDataList.remove(layer);
            templateList.remove(layer);
            AsynchronousHandler.handlerUserThread().post(new Runnable() {
                @Override
                public void run() {
                    layer.recycle();
                }
            });
        }
        // Cleared in both branches, even when the hidden layer was not the current one.
        curTemplateLayer = null;
    }

    /**
     * 按名称删除文字模版
     *
     * @param tpName
     */
    public void deleteTemplateLayerUseByBatch(String tpName) {
        // The list is changed inside the for-each, but break follows at once, so the iterator
        // never advances afterwards and only the first matching layer goes.
        for (final TemplateLayer layer : templateList) {
            if (layer.getwMTemplate().getName().equals(tpName)) {
                layerDataList.remove(layer);
                templateList.remove(layer);
                AsynchronousHandler.handlerUserThread().post(new Runnable() {
                    @Override
                    public void run() {
                        layer.recycle();
                    }
                });
                curTemplateLayer = null;
                break;
            }
        }


    }

    /**
     * 删除文字模版并回收其图片
     */
    public void deleteTemplateLayerUseByEditModel(final TemplateLayer layer) {
        // Unlike deleteTemplateLayerNoBatch, this removes batch-added layers too.
        layerDataList.remove(layer);
        templateList.remove(layer);
        AsynchronousHandler.handlerUserThread().post(new Runnable() {
            @Override
            public void run() {
                layer
                        .recycle();

            }
        });
        curTemplateLayer = null;

    }

    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        // Converts the screen point into the layer's coordinates, matching the offsets used by
        // getFouceOnTemplate.
        float curX = motionEvent.getX() - templateLayerOffX;
        float curY = motionEvent.getY() - templateLayerOffY;

        // With no current layer the event is not consumed.
        if (curTemplateLayer == null) {
            return false;
        }
        // Touches on the close button are always consumed; deletion happens only on an ACTION_UP
        // over the button after an ACTION_DOWN that also landed on it.
        if (curTemplateLayer.isClickClose(curX, curY)) {
            if (action == MotionEvent.ACTION_DOWN) {
                isCloseDown = true;
            } else if (action == MotionEvent.ACTION_UP && isCloseDown) {
                isCloseDown = false;
                deleteTemplateLayer(curTemplateLayer);
                WApplication.get().getAnalyticsHelper().onEvent("edit", "deltxt");
            }
            return true;
        }

        // An ACTION_DOWN that misses every editable element leaves isTouchActive and touchDownTime
        // as they were.
        if (action == MotionEvent.ACTION_DOWN) {
            if (findTouchedElement(curTemplateLayer, curX, curY)) {
                touchDownTime = System.currentTimeMillis();
                isTouchActive = true;// 按下有效事件
            }
        } else if (isTouchActive && action == MotionEvent.ACTION_UP) {
            // A tap ends within 150 ms of its down: down at t and up at t+120 publishes the layer,
            // while up at t+200 clears EditModel's layer and element.
            if (touchDownTime != 0l && (System.currentTimeMillis() - touchDownTime < 150l)) {
                isTouchActive = false;
                if (isTextTemplateSelected) {
                    EditModel.wTemplateLayer = curTemplateLayer;
                    if (wHandler != null)
                        wHandler.sendEmptyMessage(4005);// 点击样式事件
                }
            } else {
                EditModel.wTemplateLayer = null;
                EditModel.element = null;
            }
        }

        // Every event off the close button is also forwarded to the group at groupIndex, whose
        // result is returned; groupIndex must be a valid index into getEltGrouplist.
        return curTemplateLayer.getEltGrouplist()
                .get(curTemplateLayer.groupIndex)
                .dispatchTouchEvent(curX, curY, action);

    }

    public void drawTemplate(TemplateLayer layer, Bitmap bm, boolean isEditing) {
        // Icons are loaded lazily on the first draw.
        if (!bitmapsLoaded) {
            initBitmap();
        }

        ArrayList<EltGroup> eltGroups = layer.getEltGrouplist();
        // The layer's own editing flag decides whether frames and icons are drawn at all; the
        // isEditing argument only adds the per-element frames.
        drawGroups(eltGroups, bm, chanceIcon, rotateIcon, layer.isEditing(), isEditing);
    }

    /**
     * Takes a raw screen point. A hit makes the layer current and editing, marks it and the edit
     * data as modified, and sends 6002; a miss only clears its editing flag.
     */
    public boolean getFouceOnTemplate(TemplateLayer layer, float x, float y) {
        if (layer.isClickOnArea(x - templateLayerOffX, y - templateLayerOffY)) {
            // True only when this layer was already the last one focused, since
            // wTpOnlyForTextTemplate is set to it a few lines below.
            if (EditModel.wTpOnlyForTextTemplate != null &&
                    EditModel.wTpOnlyForTextTemplate.equals(layer)) {
                isTextTemplateSelected = true;
            } else {
                isTextTemplateSelected = false;
            }

            EditModel.getInstance(WApplication.wApplication).getCurEditData().setNeedSave(true);
            layer.setEditing(true);
            curTemplateLayer = layer;
            layer.setModify(true);
            EditModel.wTpOnlyForTextTemplate = curTemplateLayer;


            if (wHandler != null)
                wHandler.sendEmptyMessage(6002);
            return true;
        } else {
            layer.setEditing(false);
            return false;
        }

    }

    /**
     * 设置文字颜色
     * @param colorId
     */
    public void setTextColor(String colorId){
        // Only the first element of the first group is recolored, then flagged for refresh; a
        // current layer with at least one group and element is required.
        curTemplateLayer.getEltGrouplist().get(0).getGroupList().get(0).getItemBaseTP().getTextItem().setColor(colorId);
        curTemplateLayer.getEltGrouplist().get(0).getGroupList().get(0).setNeedRefresh(true);
    }
    /**
     * 设置文字字体
     * @param tf
     */
    public void setTextTypeface(int tf){
        // Same target and precondition as setTextColor: the first element of the first group gets
        // the font and is flagged for refresh.
        curTemplateLayer.getEltGrouplist().get(0).getGroupList().get(0).getItemBaseTP().getTextItem().setFont(tf);
        curTemplateLayer.getEltGrouplist().get(0).getGroupList().get(0).setNeedRefresh(true);

    }
}
