package com.zenrivo.watermark.ui.edit.data;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

/**
 * 涂鸦的一笔: its path and the paint it is drawn with; an eraser stroke clears what is under it.
 */
public class PaintPoint {
    public boolean isEraser;
    public Path path = new Path();
    public Paint paint = new Paint();

    public PaintPoint(boolean isEraser) {
        this.isEraser = isEraser;
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        if (isEraser) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    public void setFontSize(int size) {
        paint.setStrokeWidth(size);
    }
}
