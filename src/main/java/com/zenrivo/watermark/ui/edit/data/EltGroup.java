/*
 * Composite element that renders its child elements into one ARGB bitmap of its own and forwards
 * every transform it receives to those children. Children of item type 7 are cast to
 * EltLinearLayout and draw themselves onto the group's canvas. Other children supply a bitmap,
 * which is drawn at their own initTranslateX/Y offset. getDrawBitmap creates the bitmap lazily
 * through initBitmap and redraws it when any child needs a refresh; refreshIfIndexChanged redraws
 * it when the index changes. recycleBitmapOnly keeps the children, while recycle discards them.
 */
package com.zenrivo.watermark.ui.edit.data;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;

import com.zenrivo.watermark.template.TPItemBase;
import com.zenrivo.watermark.utility.PhotoUtil;

import java.util.ArrayList;

/**
 * 根据包围盒,生成区域贴图, 在会带图片时,需要将本组的所有贴图画上去
 */
public class EltGroup extends TElement {
    /**
     * Children drawn into this bitmap and moved with it; an element of item type 7 must be an
     * EltLinearLayout, since it is cast without a check.
     */
    public ArrayList<TElement> groupList;

    public TPItemBase areaItemTP;

    /**
     * Starts at 0, so a first refreshIfIndexChanged(0) does not redraw.
     */
    public int lastRefreshIndex;

    public float cutWidth = 0;
    public float cutHeight = 0;

    public EltGroup(float centerX, float centerY) {
        super(centerX, centerY);
        groupList = new ArrayList<>();
    }

    public EltGroup(float p_x, float p_y, float i_min, float i_max, boolean isFullscreen, boolean fill,
                    boolean fixHInches, boolean fixWInches, boolean fixInches, boolean minInches) {
        super(p_x, p_y, i_min, i_max, isFullscreen, fill, fixHInches, fixWInches, fixInches, minInches);
        groupList = new ArrayList<>();
    }

    /**
     * A still-valid bitmap is cleared to transparent and keeps its old size; a new one is created
     * only when none is usable.
     */
    @Override
    public void refreshBitmap(int index) {

        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.eraseColor(Color.TRANSPARENT);
        } else {
            bitmap = Bitmap.createBitmap((int) wWidth, (int) wHeight, Bitmap.Config.ARGB_8888);
        }
        drawChildren(index);
    }

    /**
     * 仅在索引变化时重新生成贴图
     */
    public void refreshIfIndexChanged(int index) {
        if (lastRefreshIndex != index) {
            refreshBitmap(index);
            lastRefreshIndex = index;
        }
    }

    /**
     * 绘制图形的时候，是以bitmap的左上为原点来绘制的，所以绘制后的translate的值还需要进行添加
     * 借助画布来绘制内部的子元素的时候，子元素已经与原bitmap已经可能存在了偏移，因此使用的时候要注意
     */
    public final void drawChildren(int index) {
        // Without a live bitmap there is nothing to draw into, so the call does nothing.
        if (bitmap == null || bitmap.isRecycled()) return;
        Canvas canvas = new Canvas(bitmap);
        if (groupList == null || groupList.isEmpty()) return;
        for (TElement element : groupList) {
            // Type 7 children take the index and draw directly; other children are asked for a
            // bitmap for that index, and are skipped when it is missing or recycled.
            if (element.getItemBaseTP().getType() == 7) {
                ((EltLinearLayout) element).drawBitmap(canvas,index);
            } else {
                Bitmap drawBitmap = element.getDrawBitmap(index);

                if (drawBitmap != null && !drawBitmap.isRecycled()) {
                    canvas.drawBitmap(drawBitmap, element.initTranslateX, element.initTranslateY, null);
                }
            }

        }
    }

    /**
     * 绘制图形的时候，是以bitmap的左上为原点来绘制的，所以绘制后的translate的值还需要进行添加
     * 借助画布来绘制内部的子元素的时候，子元素已经与原bitmap已经可能存在了偏移，因此使用的时候要注意
     */
    public final void drawGroupChildren() {
        if (bitmap == null || bitmap.isRecycled()) return;
        Canvas canvas = new Canvas(bitmap);
        // Unlike drawChildren, this pass turns on anti-aliasing and bitmap filtering, always uses
        // index 0, and skips null children and children without an item.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        if (groupList == null || groupList.isEmpty()) {
            return;
        }

        for (TElement element : groupList) {
            if(element == null || element.getItemBaseTP() == null) continue;
            if (element.getItemBaseTP().getType() == 7) {
                ((EltLinearLayout) element).drawBitmap(canvas,0);
            } else {
                Bitmap drawBitmap = element.getDrawBitmap(0);
                if (drawBitmap != null && !drawBitmap.isRecycled()) {
                    canvas.drawBitmap(drawBitmap, element.initTranslateX, element.initTranslateY, null);
                }
            }

        }
    }


    /**
     * width and height are truncated to whole pixels. Without reset, the existing bitmap is scaled
     * to the new size or a new one is created; with reset, the bitmap is recycled. The points are
     * rebuilt from the new size: 200.7 by 100 gives corners (0,0) (200,0) (200,100) (0,100) and
     * center (100,50).
     */
    public void changeBitmapSize(float width, float height, float parentW, float parentH, boolean reset) {
        this.wWidth = (int)width;
        this.wHeight = (int)height;
        this.parentH = parentH;
        this.parentW = parentW;

        if (!reset) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap = PhotoUtil.getScaledBitmap(bitmap, (int) this.wWidth, (int) this.wHeight);
            } else {
                bitmap = Bitmap.createBitmap((int) this.wWidth, (int) this.wHeight, Bitmap.Config.ARGB_8888);
            }
        } else {
            if (bitmap != null) {
                bitmap.recycle();
            }
        }

        srcPoints = new float[10];
        srcPoints[0] = 0;
        srcPoints[1] = 0;
        srcPoints[2] = this.wWidth;
        srcPoints[3] = 0;
        srcPoints[4] = this.wWidth;
        srcPoints[5] = this.wHeight;
        srcPoints[6] = 0;
        srcPoints[7] = this.wHeight;
        srcPoints[8] = this.wWidth / 2;
        srcPoints[9] = this.wHeight / 2;
        desPoints = srcPoints.clone();
    }

    /**
     * Initialises the bitmap on first use, then redraws only when some child reports a pending
     * change.
     */
    public Bitmap getDrawBitmap() {
        if (!bitmapInited) {
            initBitmap();
        }
        if (isNeedRefresh()) {
            refreshBitmap();
        }
        return bitmap;
    }

    /**
     * Asks every non-null child, without stopping at the first true, and stores the result in
     * needRefresh; groupList must be non-null.
     */
    @Override
    public boolean isNeedRefresh() {
        needRefresh = false;
        for (TElement element : groupList) {
            if (element != null && element.isNeedRefresh()) {
                needRefresh = true;
                continue;
            }
        }
        return needRefresh;
    }

    @Override
    public void initBitmap() {

        bitmapInited = true;
        // 如果已经创建了，那么不进行重复的创建
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.eraseColor(Color.TRANSPARENT);
        } else {
            // Bitmap.createBitmap rejects a zero width or height, so a group with no size falls
            // back to 10 by 10 pixels.
            if (wWidth == 0 || wHeight == 0) {
                wWidth = 10;
                wHeight = 10;
            }
            bitmap = Bitmap.createBitmap((int) wWidth, (int) wHeight, Bitmap.Config.ARGB_8888);
        }

        drawGroupChildren();
    }

    @Override
    public void postTranslate(float x, float y) {
        // The move is rejected when it would take the group's center outside 0..parentW by
        // 0..parentH: with the center at (5, 50), x = -10 gives -5 and nothing changes.
        float centerX = desPoints[8] + x;
        float centerY = desPoints[9] + y;
        if (centerX < 0 || centerY < 0 || centerX > parentW || centerY > parentH) {
            return;
        }
        // translateDrt 1 limits movement to horizontal and 2 limits it to vertical; the bounds
        // check above uses the deltas before this limit.
        if (translateDrt == 1) {
            y = 0;
        } else if (translateDrt == 2) {
            x = 0;
        }
        doTranslateX += x;
        doTranslateY += y;
        matrix.postTranslate(x, y);
        matrix.mapPoints(desPoints, srcPoints);
        mapBtnPoints();
        // Children receive the same limited delta, so they stay aligned with the group.
        for (TElement element : groupList) {
            element.postTranslate(x, y);
        }
    }

    @Override
    public void postScale(float scaleX, float scaleY, float x, float y) {
        // Only scaleX is accumulated in doScale.
        doScale *= scaleX;
        matrix.postScale(scaleX, scaleY, x, y);
        matrix.mapPoints(desPoints, srcPoints);
        mapBtnPoints();
        for (TElement element : groupList) {
            element.postScale(scaleX, scaleY, x, y);
        }
    }

    @Override
    public void postRotate(float var, float x, float y) {
        doRotate += var;
        matrix.postRotate(var, x, y);
        matrix.mapPoints(desPoints, srcPoints);
        mapBtnPoints();
        for (TElement element : groupList) {
            element.postRotate(var, x, y);
        }
    }


    /**
     * Updates the matrix and the rotation angle but leaves desPoints and the button points as they
     * were; children get the same unmapped rotation.
     */
    @Override
    public void postRotateNoMap(float var, float x, float y) {
        doRotate += var;
        matrix.postRotate(var, x, y);
        for (TElement element : groupList) {
            element.postRotateNoMap(var, x, y);
        }
    }

    /**
     * Only type 7 children receive this initial rotation; other children are not rotated here.
     */
    public void initPostRotate(float var, float px, float py) {
        doRotate += var;
        matrix.postRotate(var, px, py);
        matrix.mapPoints(desPoints, srcPoints);
        mapBtnPoints();
        for (TElement element : groupList) {
            if (element.getItemBaseTP().getType() == 7) {
                ((EltLinearLayout) element).initPostRotate(var, px, py);
            }
        }
    }

    /**
     * Stores the offset as initTranslateX/Y and moves every child by it: type 7 children through
     * initPostTranslate, others through postTranslate.
     */
    @Override
    public void initPostTranslate(float x, float y) {
        this.initTranslateX = x;
        this.initTranslateY = y;
        matrix.postTranslate(x, y);
        matrix.mapPoints(desPoints, srcPoints);
        mapBtnPoints();
        postTranslateChildren();
    }

    /**
     * Type 7 children take the initial scale through initPostScale, others through postScale.
     */
    public void initPostScale(float scaleX, float scaleY, float x, float y) {
        matrix.postScale(scaleX, scaleY, x, y);
        matrix.mapPoints(desPoints, srcPoints);
        mapBtnPoints();
        for (TElement element : groupList) {

            if (element.getItemBaseTP().getType() == 7) {
                ((EltLinearLayout) element).initPostScale(scaleX, scaleY, x, y);
            } else {
                element.postScale(scaleX, scaleY, x, y);
            }
        }
    }

    public final void postTranslateChildren() {
        for (TElement element : groupList) {
            if (element.getItemBaseTP().getType() == 7) {
                ((EltLinearLayout) element).initPostTranslate(initTranslateX, initTranslateY);
            }else{
                postTranslateElement(element);
            }
        }
    }


    public final void postTranslateElement(TElement te){
        if(te == null) return;
        te.postTranslate(initTranslateX, initTranslateY);
    }

    /**
     * Recycles the bitmap and every child, then drops the list; afterwards groupList is null, so
     * methods that iterate it without a check must not be called.
     */
    @Override
    public void recycle() {
        if (bitmap != null) {
            bitmap.recycle();

        }
        bitmap = null;
        areaItemTP = null;
        if (groupList != null) {

            for (TElement te : groupList) {
                te.recycle();
            }
        }
        groupList = null;
    }

    public void setGroupList(ArrayList<TElement> groupList) {
        this.groupList = groupList;
    }

    public ArrayList<TElement> getGroupList() {
        return groupList;
    }

    public TPItemBase getAreaItemTP() {
        return areaItemTP;
    }

    public void setAreaItemTP(TPItemBase areaItemTP) {
        this.areaItemTP = areaItemTP;
    }

    /**
     * Recycles the bitmaps of the group and its children but keeps the children; clearing
     * bitmapInited makes the next getDrawBitmap rebuild through initBitmap.
     */
    @Override
    public void recycleBitmapOnly() {
        if (bitmap != null) {
            bitmap.recycle();
        }
        bitmap = null;
        bitmapInited = false;
        if (groupList != null) {

            for (TElement te : groupList) {
                te.recycleBitmapOnly();
            }
        }
    }
}
