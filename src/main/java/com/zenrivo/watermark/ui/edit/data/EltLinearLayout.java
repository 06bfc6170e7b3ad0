package com.zenrivo.watermark.ui.edit.data;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * 线性布局元素: holds the items of a TPItemLinerlayout side by side. It has no bitmap of its own;
 * the group it sits in draws its children through drawBitmap.
 */
public class EltLinearLayout extends EltGroup {

    public EltLinearLayout(float w, float h) {
        super(w, h);
    }

    public void initData(float parentW, float parentH) {
        this.parentW = parentW;
        this.parentH = parentH;
    }

    /** Starts the layout's own transform over before it is laid out again. */
    public void initHandlerData() {
        matrix.reset();
        doTranslateX = 0;
        doTranslateY = 0;
        doScale = 1;
        doRotate = 0;
    }

    public void drawBitmap(Canvas canvas, int index) {
        for (TElement element : groupList) {
            Bitmap drawBitmap = element.getDrawBitmap(index);
            if (drawBitmap != null && !drawBitmap.isRecycled()) {
                canvas.drawBitmap(drawBitmap, element.initTranslateX, element.initTranslateY, null);
            }
        }
    }
}
