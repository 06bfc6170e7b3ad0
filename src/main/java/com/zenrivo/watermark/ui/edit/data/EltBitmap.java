/*
 * Image element of a template. It keeps the image source string and builds its bitmap through
 * TemplateUtils at the element's width and height, recycling the previous bitmap on each refresh.
 * initBitmap marks the bitmap as initialised and delegates to refreshBitmap.
 */
package com.zenrivo.watermark.ui.edit.data;

import com.zenrivo.watermark.ui.edit.helper.TemplateUtils;

public class EltBitmap extends TElement {

    public String source;
    public static final String CUSTOM_TEMPLATE="__custom_";
    public static final String MY_TEMPLATE = "__mytp_";

    public EltBitmap(float centerX, float centerY) {
        super(centerX, centerY);
    }

    public EltBitmap(float p_x, float p_y, float i_min, float i_max, boolean isFullscreen, boolean fill,
                     boolean fixHInches, boolean fixWInches, boolean fixInches) {
        super(p_x, p_y, i_min, i_max, isFullscreen, fill, fixHInches, fixWInches, fixInches);
    }

    public EltBitmap(float p_x, float p_y, float i_min, float i_max, boolean isFullscreen, boolean fill,
                     boolean fixHInches, boolean fixWInches, boolean fixInches, boolean minInches, String source) {
        super(p_x, p_y, i_min, i_max, isFullscreen, fill, fixHInches, fixWInches, fixInches, minInches);
        this.source = source;
    }

    /**
     * The first argument sets wWidth and the second sets wHeight. srcPoints holds the four corners
     * clockwise from the top-left, then the center, as x, y pairs: h 200 and w 100 give (0,0)
     * (200,0) (200,100) (0,100) (100,50). desPoints starts as a copy.
     */
    @Override
    public void changeBitmap(float h, float w, float p_x, float p_y, boolean changeBm) {

        this.wWidth = h;
        this.wHeight = w;
        this.photoWidth = p_x;
        this.photoHeight = p_y;
        if (bitmap != null) {
            bitmap.recycle();
        }
        srcPoints = new float[10];
        srcPoints[0] = 0;
        srcPoints[1] = 0;
        srcPoints[2] = h;
        srcPoints[3] = 0;
        srcPoints[4] = h;
        srcPoints[5] = w;
        srcPoints[6] = 0;
        srcPoints[7] = w;
        srcPoints[8] = h / 2;
        srcPoints[9] = w / 2;
        desPoints = srcPoints.clone();

    }


    @Override
    public void initBitmap() {

        this.bitmapInited = true;
        refreshBitmap();

    }

    @Override
    public void refreshBitmap(int index) {

        if(bitmap!=null)bitmap.recycle();

        if (source != null && source.startsWith("assetspart") && itemBaseTP.getImgItem().getPath().startsWith("sdabs")) {
            this.bitmap = TemplateUtils.getBitmap("sdabs://", itemBaseTP, (int) wWidth, (int) wHeight, index);
        } else {
            this.bitmap = TemplateUtils.getBitmap(source, itemBaseTP, (int) wWidth, (int) wHeight, index);
        }
    }
}
