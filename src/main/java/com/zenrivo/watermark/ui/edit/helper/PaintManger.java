/*
 * Records freehand strokes as PaintPoint paths, each with its own color, width and eraser flag,
 * and renders them into a reusable bitmap. start, move and up build one stroke; backupPath and
 * goPath move strokes between list and goBackList for undo and redo. finishDrawPoints turns the
 * current strokes into a PaintFinishData layer and clears them. finishPain crops the stroke area
 * out of curPaintBm, so drawPaintBitmap must fill that bitmap first. wHandler is used without a
 * null check by start, up, backupPath and goPath, so it must be set before they run.
 */
package com.zenrivo.watermark.ui.edit.helper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;

import com.zenrivo.watermark.model.EditModel;
import com.zenrivo.watermark.ui.edit.data.LayerData;
import com.zenrivo.watermark.ui.edit.data.PaintFinishData;
import com.zenrivo.watermark.ui.edit.data.PaintPoint;

import java.util.ArrayList;

public class PaintManger {
    public final int maxHistorySize = 4;

    /**
     * Last point added to the current path; move measures the finger's travel from here.
     */
    public float lastX, lastY;
    /**
     * Union of the non-eraser stroke bounds, written by finishPain and read by
     * createCroppedBitmap.
     */
    public float boundLeft = 0, boundTop = 0, boundBottom = 0, boundRight = 0;

    public PaintPoint currentPoint;
    public ArrayList<PaintPoint> list;
    public ArrayList<PaintPoint> goBackList;
    public Handler wHandler;
    /**
     * start sends 5005 only while this is true and then clears it; nothing shown sets it back.
     */
    public boolean isShowingHis = true;

    /**
     * 是否是局部橡皮擦
     */
    public boolean isEraser = false;

    /**
     * Reusable stroke bitmap, created at the size of the first drawPaintBitmap call and afterwards
     * only cleared, never resized.
     */
    public Bitmap curPaintBm;

    public ArrayList<PaintFinishData> finishedDataList;


    public PaintManger() {
        list = new ArrayList<PaintPoint>();
        goBackList = new ArrayList<PaintPoint>();


    }

    /**
     * 画笔
     */
    public void usePaint() {
        isEraser = false;
        EditModel.isEraser = false;
    }


    /**
     * 橡皮擦
     */
    public void useEraser() {
        isEraser = true;
        EditModel.isEraser = true;
    }

    public final Bitmap createCroppedBitmap() {

        // Adds a 10 px margin on each side: bounds 100..300 by 50..150 give a 220 x 120 bitmap
        // copied from source rect 90,40 to 310,160; fractions are cut by the int casts.
        float weight = boundRight - boundLeft;
        float height = boundBottom - boundTop;
        weight += 20;
        height += 20;

        Rect curMatRect = new Rect(0, 0, (int) weight, (int) height);

        Rect recMatRectEnd = new Rect((int) boundLeft - 10, (int) boundTop - 10,
                (int) boundRight + 10, (int) boundBottom + 10);
        Bitmap croppedBitMap = Bitmap.createBitmap((int) (weight), (int) (height),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(croppedBitMap);
        canvas.drawBitmap(curPaintBm, recMatRectEnd, curMatRect, null);

        return croppedBitMap;
    }

    /**
     * 计算出笔画的范围并裁剪出图片
     */
    public Bitmap finishPain() {
        // count marks the first non-eraser stroke, whose bounds seed the union instead of being
        // merged with older values.
        int count = 0;
        RectF rectF = new RectF();
        for (PaintPoint paintPoint : list) {
            if (paintPoint.isEraser) { // 橡皮擦不计入curMatRect 的计算
                continue;
            }
            // The bounds cover the path geometry only, not the paint's stroke width.
            paintPoint.path.computeBounds(rectF, true);
            if (count == 0) {
                boundLeft = rectF.left;
                boundRight = rectF.right;
                boundTop = rectF.top;
                boundBottom = rectF.bottom;
            } else {
                if (rectF.left < boundLeft) {
                    boundLeft = rectF.left;
                }
                if (rectF.right > boundRight) {
                    boundRight = rectF.right;
                }
                if (rectF.top < boundTop) {
                    boundTop = rectF.top;
                }
                if (rectF.bottom > boundBottom) {
                    boundBottom = rectF.bottom;
                }

            }
            count += 1;
        }


        // With an empty list or only eraser strokes, the bounds keep the values from the previous
        // call.
        return createCroppedBitmap();
    }


    public void drawPaintBitmap(Canvas canvas, int sWidth, int sHeight) {

        // The bitmap is cleared and redrawn from every stroke on each call, so undo and redo only
        // change list contents; sWidth and sHeight matter only on the first call.
        if (curPaintBm != null) {
            curPaintBm.eraseColor(Color.TRANSPARENT);
        } else {
            curPaintBm = Bitmap.createBitmap(sWidth, sHeight, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas2 = new Canvas(curPaintBm);

        for (PaintPoint paintPoint : list) {
            canvas2.drawPath(paintPoint.path, paintPoint.paint);
        }

        canvas.drawBitmap(curPaintBm, 0, 0, null);
    }

    /**
     * 绘制笔画，needDrawFree 时只绘制居中的 sWidth x sHeight 区域
     */
    public void drawPaintBitmap(Canvas canvas, int bitmapWidth, int bitmapHeight,
                                int sWidth, int sHeight, boolean needDrawFree) {
        if (curPaintBm != null) {
            curPaintBm.eraseColor(Color.TRANSPARENT);
        } else {
            curPaintBm = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas2 = new Canvas(curPaintBm);

        for (PaintPoint paintPoint : list) {
            canvas2.drawPath(paintPoint.path, paintPoint.paint);
        }
        // needDrawFree copies only the centered window at the same position: a 1000 x 800 bitmap
        // with a 600 x 400 window gives offsets 200 and 200, rect 200,200 to 800,600.
        if (needDrawFree) {
            Rect curMatRect = new Rect(0, 0, sWidth,
                    sHeight);
            int wOffSet = (bitmapWidth - sWidth) / 2;
            int hOffSet = (bitmapHeight - sHeight) / 2;
            curMatRect.offsetTo(wOffSet, hOffSet);
            canvas.drawBitmap(curPaintBm, curMatRect, curMatRect, null);
        } else {
            canvas.drawBitmap(curPaintBm, 0, 0, null);
        }

    }

    /**
     * 把当前笔画保存为完成的数据
     *
     * @param tpLayerList
     */
    public void finishDrawPoints(ArrayList<LayerData> tpLayerList, int sWidth, int sHeight) {
        Bitmap preSaveBitmap;
        // A new bitmap is made for each finish, so every saved layer has its own pixels apart from
        // curPaintBm.
        preSaveBitmap = Bitmap.createBitmap(sWidth, sHeight, Bitmap.Config.ARGB_8888);
        Canvas p = new Canvas(preSaveBitmap);
        for (PaintPoint paintPoint : list) {
            p.drawPath(paintPoint.path, paintPoint.paint);
        }

        // Strokes are rendered before resetPaint clears list and goBackList; eraser mode also
        // returns to the pen.
        resetPaint();
        PaintFinishData data = new PaintFinishData(preSaveBitmap);
        // The same data object goes into both this manager's finished list and the caller's layer
        // list.
        finishedDataList.add(data);
        tpLayerList.add(data);
    }

    public void start(float x, float y, int color, int thin) {
        lastX = x;
        lastY = y;
        // The new stroke takes the current eraser mode and is appended at once, so it is drawn
        // even before it ends.
        currentPoint = new PaintPoint(isEraser);
        list.add(currentPoint);//把当前轨迹添加到集合中
        currentPoint.path.reset();//先重置下所有的轨迹
        currentPoint.path.moveTo(x, y);//添加一个轨迹的起点
        currentPoint.setColor(color);//设置指定的画笔颜色
        currentPoint.setFontSize(thin);//设置指定轨迹的粗细，因为不同轨迹的粗细是不相同的
        if (isShowingHis) {
            isShowingHis = false;
            wHandler.sendEmptyMessage(5005);
        }
    }

    public void up(float x, float y) {
        currentPoint.path.lineTo(x, y);
        // Sends 7000 after closing the stroke with a straight line to the lift point.
        wHandler.sendEmptyMessage(7000);
    }


    public void move(float x, float y) { //滑动监听
        // Moves under 4 px on both axes are ignored and lastX/lastY stay put, so small jitter
        // builds up until it crosses the threshold.
        float distans = 4;
        float xMoved = Math.abs(x - lastX);
        float yMoved = Math.abs(y - lastY);

        // The previous point is the control and the midpoint the end: last 0,0 and new 10,6 add a
        // curve ending at 5,3.
        if (xMoved >= distans || yMoved >= distans) {
            // , 二阶贝塞尔曲线控制点（x1），贝塞尔曲线终止点 （（x+x1）/2）
            currentPoint.path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
            lastX = x;
            lastY = y;
        }
    }

    /**
     * 回溯上一层操作
     */
    public void backupPath() {
        // Undo moves the newest stroke onto goBackList; 7000 is sent even when there is nothing to
        // undo.
        int size = list.size();
        if (size > 0) {
            goBackList.add(list.remove(size - 1));
        }
        wHandler.sendEmptyMessage(7000);
    }


    /**
     * 操作到前一层
     */
    public void goPath() {

        // Redo restores the most recently undone stroke; start does not clear goBackList, so
        // strokes undone before a new stroke can still come back.
        int size = goBackList.size();
        if (size > 0) {
            list.add(goBackList.remove(size - 1));
        }
        wHandler.sendEmptyMessage(7000);
    }

    public void clearPaths() {

        list.clear();
        goBackList.clear();
    }

    /**
     * Unlike clearPaths, this also returns eraser mode to the pen, both here and in EditModel.
     */
    public void resetPaint() {
        isEraser = false;
        EditModel.isEraser = false;
        list.clear();
        goBackList.clear();
    }

    public void reclye() {
        // curPaintBm exists only after a drawPaintBitmap call.
        curPaintBm.recycle();
    }


}
