package com.zenrivo.watermark.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

/**
 * 色板: a row of colour circles drawn one distance (size) above the colour button. A click on a
 * circle makes it the current colour index, which the element is then drawn with.
 */
public class ColorPanel {
    private int radius;
    private int size;
    private int currentIndex = 0;
    private List<Integer> colors = new ArrayList<Integer>();
    /** Circle centres of the last draw: x, y per colour. */
    private float[] centers = new float[0];
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void draw(Canvas canvas, float[] center) {
        int n = colors.size();
        centers = new float[n * 2];
        for (int i = 0; i < n; i++) {
            centers[i * 2] = center[0] + (i - (n - 1) / 2f) * size;
            centers[i * 2 + 1] = center[1] - size;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(colors.get(i));
            canvas.drawCircle(centers[i * 2], centers[i * 2 + 1], radius, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(i == currentIndex ? Color.RED : Color.WHITE);
            canvas.drawCircle(centers[i * 2], centers[i * 2 + 1], radius, paint);
        }
    }

    /**
     * @return the index of the circle under (x, y), which becomes the current one, or -1
     */
    public int clickPanel(float x, float y) {
        for (int i = 0; i < centers.length / 2; i++) {
            float dx = x - centers[i * 2];
            float dy = y - centers[i * 2 + 1];
            if (dx * dx + dy * dy <= radius * radius) {
                currentIndex = i;
                return i;
            }
        }
        return -1;
    }
}
