/*
 * Holds everything needed to draw and hit-test one text layer: the string, a centre-aligned Paint
 * built from the given colour, typeface and size, a Matrix for its placement, the rendered
 * bitmapFont, and the touch rectangles for moving, deleting and rotating. The constructors only
 * set up these objects; the corner points, clickRect and bitmapFont are filled in elsewhere.
 */
package com.zenrivo.watermark.ui.edit.data;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.zenrivo.watermark.bean.EditType;

/**
 * 文件描述：文字内容
 */

public class TextInfo extends LayerData {
    /**
     * Paint text size used by the constructor that takes no size.
     */
    public static final int FONT_SIZE = 200;//默认大小
    public static final int CLICK_RADIU = 10;//默认响应区域大小
    public String[] texts;
    public Typeface typeface;
    public float fontBaseline;
    public float fontH;
    public String textStr;
    public RectF clickRect;//参考移动包含点
    public RectF clickCloseRect;//参考删除包含的点
    public RectF clickRotateRect;//参考旋转包含点
    /**
     * Both start at the same factor; tempScale is the one meant to hold changes made only while
     * editing.
     */
    public float scale = 0.44f;
    public float tempScale = 0.44f;//临时放大缩小，退出编辑模式不应包含种结果
    public float viewWidth;//控件宽度
    public float viewHeight;//控件高度
    public double degree;//旋转角度
    public float fontSize = 30;
    public Paint paint;
    public int color;
    public Matrix matrix;//记录旋转，缩小方大，改变位置的矩阵信息（左乘矩阵。先旋转，在拉伸，处理x,y平移，计算点在控件的位置）
    public float iconH;//ICON图标大小
    public Point tempPoint = new Point();
    /**
     * 此位图包括文字加投影
     */
    public Bitmap bitmapFont;
    public Mypiont pointLT;//四个顶点，实际绘制点
    public Mypiont pointRT;
    public Mypiont pointLB;
    public Mypiont pointRB;

    /**
     * Matches the other constructor, except that the paint's text size comes from fonttSize
     * instead of FONT_SIZE.
     */
    public TextInfo(String text, int color1, Typeface typeface1, float w, float h, float iconH1, int fonttSize) {
        layerType = EditType.EDIT_TEXT;
        this.textStr = text;
        viewHeight = h;
        viewWidth = w;
        iconH = iconH1;
        paint = new Paint();
        typeface = typeface1;
        color = color1;
        matrix = new Matrix();// 初始化matrix对象

        clickRect = new RectF();
        // The close and rotate boxes start with the same bounds, padded by CLICK_RADIU around an
        // icon of size iconH1; with iconH1 = 40 each spans -10 to 50 on both axes.
        clickCloseRect = new RectF(-CLICK_RADIU, -CLICK_RADIU, CLICK_RADIU + iconH1, CLICK_RADIU + iconH1);
        clickRotateRect = new RectF(-CLICK_RADIU, -CLICK_RADIU, CLICK_RADIU + iconH1, CLICK_RADIU + iconH1);
        paint.setColor(color1);
        paint.setTextSize(fonttSize);
        // Centre alignment means a drawText x coordinate marks the middle of the text, not its
        // left edge.
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTypeface(typeface);//不可一开始就设置为null
        pointLT = new Mypiont();
        pointRT = new Mypiont();
        pointLB = new Mypiont();
        pointRB = new Mypiont();
    }

    public TextInfo(String text, int color1, Typeface typeface1, float w, float h, float iconH1) {
        layerType = EditType.EDIT_TEXT;
        this.textStr = text;
        viewHeight = h;
        viewWidth = w;
        iconH = iconH1;
        paint = new Paint();
        typeface = typeface1;
        color = color1;
        matrix = new Matrix();// 初始化matrix对象

        clickRect = new RectF();
        clickCloseRect = new RectF(-CLICK_RADIU, -CLICK_RADIU, CLICK_RADIU + iconH1, CLICK_RADIU + iconH1);
        clickRotateRect = new RectF(-CLICK_RADIU, -CLICK_RADIU, CLICK_RADIU + iconH1, CLICK_RADIU + iconH1);
        paint.setColor(color1);
        paint.setTextSize(FONT_SIZE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTypeface(typeface);//不可一开始就设置为null
        pointLT = new Mypiont();
        pointRT = new Mypiont();
        pointLB = new Mypiont();
        pointRB = new Mypiont();
    }

    /**
     * The height is halved in int arithmetic before it becomes a float, so a 101px bitmap gives
     * 50, not 50.5. bitmapFont must be set before this is called.
     */
    public float getHalfBitmapHeight() {
        return bitmapFont.getHeight() / 2;
    }

    public float getHalfBitmapWidth() {
        return bitmapFont.getWidth() / 2;
    }
}
