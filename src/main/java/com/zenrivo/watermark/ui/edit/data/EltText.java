package com.zenrivo.watermark.ui.edit.data;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.zenrivo.watermark.font.FontData;
import com.zenrivo.watermark.template.TPTextItem;

/**
 * 文字水印元素: draws the item's text into a wWidth x wHeight bitmap. The font size is the item's
 * font height times the height of the group it sits in (parentH), aligned by extendAlignType.
 */
public class EltText extends TElement {

    public Paint textPaint;
    /** The text's own bounds inside the element (LT, RT, RB, LB, centre), before the matrix. */
    public float[] textBoundSrc = new float[10];
    public float[] textBoundDes = new float[10];

    public EltText(float w, float h, float pw, float ph, boolean canClose, boolean canRotate, boolean canScale,
                   boolean canMove, boolean canEdit, float groupHeight, float groupLength, boolean isText) {
        super(w, h, pw, ph, canClose, canRotate, canScale, canMove, canEdit, isText);
        parentH = groupHeight;
        parentW = groupLength;
    }

    public String getText() {
        return itemBaseTP.getTextItem().getText();
    }

    public String getTextColor() {
        return itemBaseTP.getTextItem().getColor();
    }

    public int getFont() {
        return itemBaseTP.getTextItem().getFont();
    }

    public float getFontHeight() {
        return itemBaseTP.getTextItem().getFontheight();
    }

    public boolean isBold() {
        return itemBaseTP.getTextItem().isBold();
    }

    public String[] getLines() {
        String text = getText() == null ? "" : getText();
        TPTextItem textItem = itemBaseTP.getTextItem();
        if (textItem != null && textItem.getTextOrientation() == TPTextItem.TextOrientation.KORIEN_VERTICAL) {
            return text.replace("\n", "").split("(?!^)");
        }
        return text.split("\n");
    }

    public Paint getTextPaint(int index) {
        if (textPaint == null) {
            textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        }
        textPaint.setTextSize(Math.max(1, getFontHeight() * parentH));
        if (colors.size() > 1) {
            textPaint.setColor(colors.get(index % colors.size()));
        } else {
            textPaint.setColor(TextUtils.isEmpty(getTextColor()) ? Color.BLACK : Color.parseColor(getTextColor()));
        }
        Typeface typeface = getFont() < 0 ? null : FontData.getInstance().getTypeface(getFont());
        textPaint.setTypeface(typeface);
        textPaint.setFakeBoldText(isBold());
        TPTextItem textItem = itemBaseTP.getTextItem();
        if (textItem != null && !TextUtils.isEmpty(textItem.getShadowColor())) {
            textPaint.setShadowLayer(2, 1, 1, Color.parseColor(textItem.getShadowColor()));
        }
        return textPaint;
    }

    public float getTextWidth() {
        Paint paint = getTextPaint(0);
        float max = 0;
        for (String line : getLines()) {
            max = Math.max(max, paint.measureText(line));
        }
        return max;
    }

    public float getTextHeight() {
        Paint.FontMetrics fm = getTextPaint(0).getFontMetrics();
        return (fm.bottom - fm.top) * getLines().length;
    }

    /**
     * The left of the text inside the element: left (1), right (2) or centred by the item's
     * extendAlignType.
     */
    public float getTextLeft(float textWidth) {
        int align = itemBaseTP.getExtendAlignType();
        if (align == 1) {
            return 0;
        } else if (align == 2) {
            return wWidth - textWidth;
        }
        return (wWidth - textWidth) / 2;
    }

    public void initTextBoundSrc(int index) {
        float w = getTextWidth();
        float h = Math.min(getTextHeight(), wHeight);
        float left = getTextLeft(w);
        float top = (wHeight - h) / 2;
        textBoundSrc = new float[]{left, top, left + w, top, left + w, top + h, left, top + h, left + w / 2, top + h / 2};
    }

    public float[] getTextBoundDes() {
        initTextBoundSrc(0);
        matrix.mapPoints(textBoundDes, textBoundSrc);
        return textBoundDes;
    }

    @Override
    public void initBitmap() {
        bitmapInited = true;
        refreshBitmap(0);
    }

    @Override
    public void refreshBitmap(int index) {
        needRefresh = false;
        int w = Math.max(1, (int) wWidth);
        int h = Math.max(1, (int) wHeight);
        if (bitmap == null || bitmap.isRecycled() || bitmap.getWidth() != w || bitmap.getHeight() != h) {
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        } else {
            bitmap.eraseColor(Color.TRANSPARENT);
        }
        Canvas canvas = new Canvas(bitmap);
        Paint paint = getTextPaint(index);
        Paint.FontMetrics fm = paint.getFontMetrics();
        String[] lines = getLines();
        float lineHeight = fm.bottom - fm.top;
        float y = (wHeight - lineHeight * lines.length) / 2 - fm.top;
        TPTextItem textItem = itemBaseTP.getTextItem();
        if (textItem != null && textItem.isBackground() && !TextUtils.isEmpty(textItem.getBgColor())) {
            Paint bgPaint = new Paint();
            bgPaint.setColor(Color.parseColor(textItem.getBgColor()));
            bgPaint.setAlpha(textItem.getBgAlpha() * 255 / 100);
            canvas.drawRect(0, 0, wWidth, wHeight, bgPaint);
        }
        for (String line : lines) {
            canvas.drawText(line, getTextLeft(paint.measureText(line)), y, paint);
            y += lineHeight;
        }
    }
}
