/*
 * Composites the edit layers of one image into an offscreen bitmap and routes touches to whichever
 * of the three layer managers (text, watermark sticker, graffiti) matches the current
 * EditModel.editType. init must run first. It takes the image size and the layer list from
 * EditData, hands that same list to every manager, and sets hasInit, which gates onDraw and
 * onTouchEvent. Each frame clears the bitmap, lets the matching manager paint every visible layer
 * into it in list order, then draws the bitmap at the watermark manager's offset. Touch-down hit
 * tests walk the list the other way, topmost first, and report hits on other modes to wHandler so
 * the host can react.
 */
package com.zenrivo.watermark.ui.edit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.zenrivo.watermark.WApplication;
import com.zenrivo.watermark.bean.EditType;
import com.zenrivo.watermark.model.EditModel;
import com.zenrivo.watermark.ui.edit.data.EditData;
import com.zenrivo.watermark.ui.edit.data.TemplateLayer;
import com.zenrivo.watermark.ui.edit.helper.DrawGraffitiManger;
import com.zenrivo.watermark.ui.edit.helper.DrawTemplateManger;
import com.zenrivo.watermark.ui.edit.helper.DrawTextManger;

import java.util.ArrayList;

/**
 * 内容编辑视图
 */
public class CanvasView extends View {
    public final String TAG = "canvasview";
    /**
     * When set, touch and key events ask this pager not to intercept them, so drags on the canvas
     * are not taken as page swipes.
     */
    public ViewPager viewPager;
    // 图层绘制用的位图
    public Bitmap bitmap;
    // 文字层实例
    public DrawTextManger textManager;
    // 贴图层实例
    public DrawTemplateManger templateManager;
    // 涂鸦层实例
    public DrawGraffitiManger graffitiManager;
    /**
     * The same list object that init assigns to all three managers. Its order is paint order, so
     * the last entry is drawn on top.
     */
    public ArrayList<TemplateLayer> layers;
    public Context context;
    /**
     * Receives the numeric messages this view posts. It must be set before the first touch,
     * because every ACTION_DOWN that passes the hasInit check posts through it.
     */
    public Handler wHandler;
    /**
     * Source image size from EditData. While either value is zero, onDraw creates no bitmap and
     * draws nothing.
     */
    public int imgWidth = 0;
    public int imgHeight = 0;
    /**
     * Passed to the graffiti and watermark managers' drawTemplate calls. Text layers are always
     * drawn with true instead.
     */
    public boolean drawFlag = true;

    public void showFlase(boolean flag) {
        postInvalidate();
    }

    public int getImgWidth() {
        return imgWidth;
    }

    public int getImgHeight() {
        return imgHeight;
    }

    public CanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public CanvasView(Context context) {
        super(context);
        this.context = context;
    }

    public CanvasView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * True from an ACTION_DOWN that hit a layer of another mode until the matching ACTION_UP.
     * While it is true, every event is consumed without being dispatched to a manager.
     */
    public boolean isTouchingLayer = false;
    /**
     * Set by init and cleared by both recycle methods. While it is false, the view neither draws
     * nor accepts touches.
     */
    public boolean hasInit = false;

    /**
     * Must run before drawing or touch handling. Every manager gets the same layer list assigned
     * before its initBitmap call, so all three read and modify one shared list.
     */
    public void init(EditData editData) {
        imgWidth = (int) editData.getSrcImgWidth();
        imgHeight = (int) editData.getSrcImgHeight();
        layers = editData.getLayerDataList();

        graffitiManager = editData.getDrawGraffitiManger();
        graffitiManager.layerDataList = layers;

        textManager = editData.getDrawTextManger();
        textManager.layerDataList = layers;

        templateManager = editData.getDrawTemplateManger();
        templateManager.layerDataList = layers;

        textManager.initBitmap();
        templateManager.initBitmap();
        graffitiManager.initBitmap();
        hasInit = true;
    }

    /**
     * Results of findFocusLayer: the touched layer belongs to the current edit mode, nothing was
     * touched, or a layer of a different mode was touched.
     */
    public static final int HIT_SELF = 0;
    public static final int HIT_NONE = 1;
    public static final int HIT_OTHER = 2;

    /**
     * 查找拥有焦点的层，并置位其他层的焦点
     */
    public final int findFocusLayer(float x, float y) {
        // First ends editing in the current mode, then walks the layers from last to first so the
        // topmost visible layer wins; with three layers, i = 0 checks index 2. A hit in the
        // current mode returns HIT_SELF. A hit on another type posts 4006 (text), 4001 (watermark)
        // or 4003 (paint) and returns HIT_OTHER.
        clearFouceMy();
        int n = layers.size();
        for (int i = 0; i < n; ++i) {
            TemplateLayer layer = layers.get(n - i - 1);
            if (!layer.isVisiable()) {
                continue;
            }
            if (layer.getLayerType() == EditType.EDIT_TEXT) {
                boolean getFouce = textManager.getFouceOnTemplate(layer, x,
                        y);
                if (getFouce) {
                    if (EditModel.editType == EditType.EDIT_TEXT) {
                        return HIT_SELF;
                    } else {
                        wHandler.sendEmptyMessage(4006);
                        return HIT_OTHER;
                    }
                }
            } else if (layer.getLayerType() == EditType.EDIT_WATERMARK) {
                boolean getFouce = this.templateManager.getFouceOnTemplate(layer, x, y);
                if (getFouce) {
                    if (EditModel.editType == EditType.EDIT_WATERMARK) {
                        return HIT_SELF;
                    } else {
                        wHandler.sendEmptyMessage(4001);
                        return HIT_OTHER;
                    }
                }
            } else if (layer.getLayerType() == EditType.EDIT_PAINT) {
                boolean getFouce = this.graffitiManager.getFouceOnTemplate(layer, x, y);
                if (getFouce) {
                    if (EditModel.editType == EditType.EDIT_PAINT) {
                        return HIT_SELF;
                    } else {
                        wHandler.sendEmptyMessage(4003);
                        return HIT_OTHER;

                    }
                }
            }
        }
        // No layer was hit, so the EditModel template reference for the current mode is cleared
        // before HIT_NONE is reported. Only text and watermark modes have such a reference.
        if (EditModel.editType == EditType.EDIT_TEXT) {
            EditModel.wTpOnlyForTextTemplate = null;
        }
        if (EditModel.editType == EditType.EDIT_WATERMARK) {
            EditModel.wTpOnlyForWKTemplate = null;
        }
        return HIT_NONE;
    }


    /**
     * 判断是否点中了某个层 点击到关闭按钮、缩放旋转按钮、改色按钮、颜色条 不传递点击事件到下面的触摸控件
     */
    public final boolean isClickOnLayer(float x, float y) {
        // Tests only the control handles of the layer currently selected in the active mode. The
        // touch point is first shifted by that manager's layer offset into bitmap coordinates. A
        // true result means the touch landed on a handle and no focus search is done.
        EditType editType = EditModel.editType;
        switch (editType) {
            case EDIT_TEXT:
                if (textManager.curTemplateLayer != null) {
                    if (textManager.curTemplateLayer.isClickClose(x
                            - textManager.templateLayerOffX, y
                            - textManager.templateLayerOffY)
                            || textManager.curTemplateLayer.isClickRotate(x
                            - textManager.templateLayerOffX, y
                            - textManager.templateLayerOffY)) {
                        return true;
                    }
                }
                return false;
            case EDIT_WATERMARK:
                // Watermark layers expose four controls here: close, rotate, change-color and the
                // color panel.
                if (templateManager.curTemplateLayer != null) {
                    if (templateManager.curTemplateLayer.isClickClose(x
                            - templateManager.templateLayerOffX, y
                            - templateManager.templateLayerOffY)
                            || templateManager.curTemplateLayer.isClickRotate(x
                            - templateManager.templateLayerOffX, y
                            - templateManager.templateLayerOffY)
                            || templateManager.curTemplateLayer
                            .isClickChangeColor(x
                                    - templateManager.templateLayerOffX, y
                                    - templateManager.templateLayerOffY)
                            || templateManager.curTemplateLayer
                            .isClickColorPanel(x
                                    - templateManager.templateLayerOffX, y
                                    - templateManager.templateLayerOffY)) {
                        return true;
                    }
                }
                // 未点中水印按钮时继续检查涂鸦层
            case EDIT_PAINT:
                if (graffitiManager.curTemplateLayer != null) {
                    if (graffitiManager.curTemplateLayer.isClickClose(x
                            - graffitiManager.templateLayerOffX, y
                            - graffitiManager.templateLayerOffY)
                            || graffitiManager.curTemplateLayer.isClickRotate(x
                            - graffitiManager.templateLayerOffX, y
                            - graffitiManager.templateLayerOffY)) {
                        return true;
                    }
                }
                break;
            default:
                break;
        }

        return false;
    }

    /**
     * 清空所有层的焦点
     */
    public void clearFouceMy() {
        // Only the active mode's manager finishes editing, and EDIT_MAIN changes nothing. Only the
        // paint branch triggers a redraw here.
        EditType editType = EditModel.editType;
        switch (editType) {
            case EDIT_MAIN:
                break;
            case EDIT_WATERMARK:
                templateManager.finishEditTemplate();
                break;
            case EDIT_TEXT:
                textManager.finishEditTemplate();
                break;
            case EDIT_PAINT:
                graffitiManager.finishEditTemplate();
                invalidate();
                break;
            default:
                break;
        }
    }

    public void addText() {
        try {
            // Clears the selected template in EditModel and requests a redraw. postInvalidate may
            // be called from any thread.
            EditModel.wTemplateLayer = null;
            postInvalidate();
        } catch (NullPointerException e) {
            EditModel.wTemplateLayer = null;
        }
    }

    public void finishPaint() {
        // Ends editing on the selected graffiti layer and deselects it, so isClickOnLayer has no
        // current paint layer to test.
        if (graffitiManager.curTemplateLayer != null) {
            graffitiManager.curTemplateLayer.setEditing(false);
            graffitiManager.curTemplateLayer = null;
        }
        invalidate();
    }

    public void addGraffiti() {
        EditModel.wTemplateLayer = null;
        invalidate();
    }

    /**
     * 清空所有贴图
     */
    public void deleteAllTP() {
        // Removal goes through the EditModel singleton. The redraw then shows whatever remains in
        // the layer list.
        EditModel.getInstance(WApplication.get()).deleteAllWaterTemplate();
        invalidate();
    }

    public void refreshCanvas() {
        invalidate();
    }

    public void finishEditText() {
        if (textManager.curTemplateLayer != null) {
            textManager.curTemplateLayer.setEditing(false);
            textManager.curTemplateLayer = null;
        }
        invalidate();
    }

    public void addTemplateLayer() {
        // Posts message 8009, the same message sent on every touch-down, then redraws.
        wHandler.sendEmptyMessage(8009);
        invalidate();
    }

    public void setTemplateManagerHandler(Handler wHandler) {
        templateManager.wHandler = wHandler;
    }

    public void setTextManagerHandler(Handler wHandler) {
        textManager.wHandler = wHandler;
    }

    public void setManagerHandler(Handler wHandler) {
        // Only text and watermark modes get a handler here. In paint or main mode the call does
        // nothing.
        if (EditModel.editType == EditType.EDIT_TEXT) {
            textManager.wHandler = wHandler;
        } else if (EditModel.editType == EditType.EDIT_WATERMARK) {
            templateManager.wHandler = wHandler;
        }
    }

    public void finishTemplate() {
        templateManager.finishEditTemplate();
        invalidate();
    }

    /**
     * 关闭删除显示文字框和小按钮
     */
    public void finishGraffitTemplate() {
        graffitiManager.finishEditTemplate();
        invalidate();
    }

    /**
     * 设置字体颜色
     */
    public void setTextColor(String helColor) {
        // The color changes only while a text layer is selected; otherwise the call is ignored.
        if (textManager.curTemplateLayer != null) {
            textManager.setTextColor(helColor);
            invalidate();
        }
    }

    public void setFontColor(int color) {
        // 不做任何处理
    }

    public void saveTemplateListSize() {
        templateManager.setCurCount();
    }

    /**
     * 获取正在编辑的水印贴图
     */
    public TemplateLayer getCurEditTemplateByWaterMark() {
        return templateManager.curTemplateLayer;
    }

    /**
     * 根据图层列表生成最终图片
     */
    public final void drawLayers(Canvas canvas) {
        // Nothing is drawn until onDraw has created the bitmap. Layers are painted in list order,
        // so later entries cover earlier ones. The finished bitmap is drawn at the watermark
        // manager's offset, the same offset isClickOnLayer subtracts for that manager.
        if (bitmap == null) {
            return;
        }
        if (layers != null) {
            for (TemplateLayer layer : layers) {
                if (!layer.isVisiable()) {
                    continue;
                }
                if (layer.getLayerType() == EditType.EDIT_PAINT) {
                    if (graffitiManager != null) {
                        graffitiManager.drawTemplate(layer, bitmap, drawFlag);
                    }
                } else if (layer.getLayerType() == EditType.EDIT_TEXT) {
                    if (textManager != null) {
                        textManager.drawTemplate(layer, bitmap, true);
                    }
                } else if (layer.getLayerType() == EditType.EDIT_WATERMARK) {
                    if (templateManager != null) {
                        templateManager.drawTemplate(layer, bitmap, drawFlag);
                    }
                }
            }
        }
        canvas.drawBitmap(bitmap, templateManager.templateLayerOffX,
                templateManager.templateLayerOffY, null);
    }

    @Override
    @SuppressLint("DrawAllocation")
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!hasInit) {
            return;
        }
        // The offscreen bitmap is created once at the source image size. For example, 1080 x 1920
        // in ARGB_8888 at 4 bytes per pixel takes about 8.3 MB. Later frames reuse it and erase it
        // to transparent, so nothing from the previous frame remains.
        if (bitmap == null) {
            if (imgWidth == 0) {
                return;
            }
            if (imgHeight == 0) {
                return;
            }
            bitmap = Bitmap.createBitmap(imgWidth, imgHeight, Bitmap.Config.ARGB_8888);
        } else {
            bitmap.eraseColor(Color.TRANSPARENT);
        }
        // Turns on anti-aliasing and bitmap filtering for everything drawn on this canvas,
        // including the blit of the layer bitmap.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        drawLayers(canvas);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);

    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        // Before init, or after either recycle method, every touch is refused.
        if (!hasInit) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        int action = event.getAction();

        if (viewPager != null) {

            viewPager.requestDisallowInterceptTouchEvent(true);
        }
        // On touch-down, a hit on a control handle skips the focus search and the event goes to
        // the active manager. Otherwise HIT_NONE returns false, so this gesture's later events are
        // not delivered to this view. HIT_OTHER marks the gesture as consumed here, and HIT_SELF
        // lets the event reach the active manager. Every down posts 8009.
        if (action == MotionEvent.ACTION_DOWN) {
            if (!isClickOnLayer(x, y)) {
                switch (findFocusLayer(x, y)) {
                    case HIT_NONE:
                        invalidate();
                        wHandler.sendEmptyMessage(8009);
                        return false;
                    case HIT_OTHER:
                        this.isTouchingLayer = true;
                        invalidate();
                        break;
                    case HIT_SELF:
                        this.isTouchingLayer = false;
                        break;
                    default:
                        this.isTouchingLayer = false;
                        break;
                }
            } else {
                this.isTouchingLayer = false;
            }
            wHandler.sendEmptyMessage(8009);
        } else if (action == MotionEvent.ACTION_UP) {
            // The up event ends a gesture that hit another mode's layer and is consumed without
            // reaching any manager.
            if (this.isTouchingLayer) {
                this.isTouchingLayer = false;
                return true;
            }
        }
        if (this.isTouchingLayer) {
            return this.isTouchingLayer;
        }
        //主编辑响应上层事件
        if (EditModel.editType == EditType.EDIT_MAIN) {
            return false;
        }
        //正在编辑水印那么事件自己处理
        if (EditModel.editType == EditType.EDIT_WATERMARK) {
            templateManager.dispatchTouchEvent(event);
        }
        //正在编辑文字那么事件自己处理
        else if (EditModel.editType == EditType.EDIT_TEXT) {
            textManager.dispatchTouchEvent(event);
        }
        //正在编辑绘画，那么事件自己处理
        else if (EditModel.editType == EditType.EDIT_PAINT) {
            graffitiManager.dispatchTouchEvent(event);
        }
        // Down, up and move trigger a redraw. Other actions, such as cancel, are still dispatched
        // to the manager but cause no redraw.
        if (action == MotionEvent.ACTION_DOWN
                || action == MotionEvent.ACTION_UP
                || action == MotionEvent.ACTION_MOVE) {
            invalidate();

        }
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (viewPager != null) {
            viewPager.requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 当关闭的时候处理一些后续的操作。
     */
    public void recycle() {
        // Full teardown: the bitmap is recycled, every reference is dropped, and the layer list
        // itself is emptied. Any other holder of that same list object therefore sees it empty
        // too.
        hasInit = false;

        // 回收bitmap数据
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        if (graffitiManager != null) {

            graffitiManager = null;
        }
        if (textManager != null) {

            textManager = null;
        }
        if (templateManager != null) {

            templateManager = null;
        }
        if (layers != null) {

            layers.clear();
        }
        layers = null;
        viewPager = null;
        wHandler = null;

    }

    /**
     * 只当关闭的时候处理一些后续的操作。
     */
    public void recycleBitmapOnly() {
        // The same teardown as recycle, except the layer list is only dereferenced, not cleared,
        // so its contents stay available to other holders of the list.
        hasInit = false;
        // 回收bitmap数据
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        if (graffitiManager != null) {

            graffitiManager = null;
        }
        if (textManager != null) {

            textManager = null;
        }
        if (templateManager != null) {

            templateManager = null;
        }
        layers = null;
        viewPager = null;
        wHandler = null;

    }






    public void setTextTypeFace(int i) {
        // Acts only while a text layer is selected: it sets the typeface index, posts 6002 and
        // redraws.
        if (textManager.curTemplateLayer != null) {
            textManager.setTextTypeface(i);
            wHandler.sendEmptyMessage(6002);
            invalidate();
        }
    }

    public int getFontIndex() {
        // Returns -1 when no text layer or template is selected, or when its item list or first
        // item is null. Otherwise it returns the font of the first text item in the first area of
        // the first item.
        if ((textManager.curTemplateLayer != null)
                && (textManager.curTemplateLayer.getwMTemplate() != null)) {
            if ((textManager.curTemplateLayer.getwMTemplate().getItems() == null)
                    || (textManager.curTemplateLayer.getwMTemplate().getItems()
                    .get(0) == null)) {
                return -1;
            }
            return textManager.curTemplateLayer
                    .getwMTemplate().getItems().get(0).getAreaItem()
                    .getItems().get(0).getTextItem().getFont();
        } else {
            return -1;
        }
    }

    /**
     * 是否修改了原始图片（图层列表不为空）。
     */
    public boolean bitmapModified() {
        // Invisible layers count too, so any entry at all means the image was modified.
        if (layers != null && layers.size() != 0) {
            return true;
        } else {
            return false;
        }
    }
}
