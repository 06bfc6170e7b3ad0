/*
 * Erases strokes from a bitmap under touch input and keeps an undo/redo list of bitmap snapshots.
 * readyForEraser runs first and puts the start bitmap at index 0. The touch handlers record
 * positions, and onEraseImgForOnDraw clears a line from the last point to the current one.
 * onTouchUp drops any redo entries past historyIndex, then appends a bitmap created from
 * currentBitmap. backwardBitmap and forwardBitmap move historyIndex through the list and return
 * the snapshot found there.
 */
package com.zenrivo.watermark.utility;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;

import java.util.ArrayList;

public class EraserUtils {

    public float touchX = 0;
    public float touchY = 0;
    public float lastX = 0;
    public float lastY = 0;
    public float strokeWidth = 3.0f;

    public ArrayList<Bitmap> bitmapHistory = null;

    public boolean isErasing = false;
    public int historyIndex = 0;
    public Bitmap currentBitmap = null;

    public final void setTouchPosition(float x, float y) {
        touchX = x;
        touchY = y;
    }

    public final float strockWidth() {
        return strokeWidth;
    }

    public boolean backwardAble() {
        // False at index 0, so undo never steps before the start bitmap; with three snapshots and
        // index 2, two undos are possible.
        return historyIndex != 0 && bitmapHistory != null && bitmapHistory.size() != 0;
    }

    public Bitmap backwardBitmap() {
        if (backwardAble()) {
            return bitmapHistory.get(--historyIndex);
        }
        return null;
    }

    public boolean forwardAble() {
        // True while a later snapshot exists: with size 3 it holds at index 0 and 1 but not at 2.
        return bitmapHistory != null && historyIndex < bitmapHistory.size() - 1;
    }

    public Bitmap forwardBitmap() {
        if (forwardAble()) {
            return bitmapHistory.get(++historyIndex);
        }
        return null;
    }

    public Bitmap onEraseImgForOnDraw(Bitmap bitmap) {
        // Only move events set isErasing, so a plain tap erases nothing. lastX and lastY are
        // updated either way, so the next segment starts where this one ended.
        if (isErasing) {
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setAntiAlias(true);
            paint.setStrokeWidth(strockWidth());

            // CLEAR turns the stroked pixels transparent instead of painting a colour over them.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            canvas.drawLine(lastX, lastY, touchX, touchY, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        }
        lastX = touchX;
        lastY = touchY;
        this.currentBitmap = bitmap;
        return bitmap;
    }

    public void onTouchDown(MotionEvent event) {
        isErasing = false;
        setTouchPosition(event.getX(), event.getY());
    }

    public void onTouchMove(MotionEvent event) {
        isErasing = true;
        setTouchPosition(event.getX(), event.getY());
    }

    public void onTouchUp(MotionEvent event) {
        setTouchPosition(event.getX(), event.getY());
        // A new stroke after undo discards the redo branch: with size 5 and index 2, num is 2,
        // three entries stay, and the new one lands at index 3.
        if (historyIndex != bitmapHistory.size() - 1) {
            int num = (bitmapHistory.size() - 1) - historyIndex;
            for (int i = 0; i < num; ++i) {
                bitmapHistory.remove(bitmapHistory.size() - 1);
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(currentBitmap);
        bitmapHistory.add(bitmap);
        ++historyIndex;
    }

    /**
     * Resets history to the single starting bitmap and points historyIndex back at it.
     */
    public void readyForEraser(Bitmap bitmap) {
        if (bitmapHistory == null) {
            bitmapHistory = new ArrayList<>();
        }
        bitmapHistory.clear();
        historyIndex = 0;
        currentBitmap = bitmap;
        bitmapHistory.add(bitmap);
    }

    public void setStrockWidth(float width) {
        strokeWidth = width;
    }
}
