/*
 * Renders a text sticker: a background drawable stretched over realBounds, with a StaticLayout of
 * the text drawn on top, both under the sticker's matrix. The setters only store text, size,
 * colour, typeface, alignment, spacing, outline and shadow, either on the shared TextPaint or in
 * fields. The layout that draw() paints is rebuilt only by resizeText(), so text, size and spacing
 * changes appear after that call. resizeText either shrinks the text to fit the sticker height or,
 * once a fixed size is set, resizes the sticker height to the text. saveStickerLocal copies the
 * text and its styling into the saved sticker model.
 */
package com.calvora.libs.canvaseditor.stickers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.UnderlineSpan;

import androidx.core.content.ContextCompat;

import com.zenrivo.watermark.model.MTypFace;
import com.calvora.libs.canvaseditor.R;

public final class TextSticker extends Sticker {
    /**
     * Used for sp-to-pixel scaling, the default transparent background and the bitmap drawable
     * built by getTextDrawable.
     */
    private final Context context;

    public TextSticker(Context context, Drawable drawable) {
        super(1);
        this.context = context;

        this.text = "Here is a sample copy";
        this.mEllipsis = "…";
        this.lineSpacingMultiplier = 1.0f;

        // With no drawable the sticker falls back to a transparent shape, and that shape's
        // intrinsic size sets the starting width and height.
        if (drawable == null) {
            Drawable transparentDrawable = ContextCompat.getDrawable(context, R.drawable.shape_transfarent_background);
            setDrawableValue(transparentDrawable);
        } else {
            setDrawableValue(drawable);
        }

        setWidth(getDrawable().getIntrinsicWidth());
        setHeight(getDrawable().getIntrinsicHeight());

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

        realBounds = new Rect(0, 0, getWidth(), getHeight());

        // The text area starts 30 pixels below the top and spans the full width; on API 23 and
        // above resizeText lays the text out to this width.
        textRect = new Rect(0, 30, getWidth(), getHeight());
        // Auto-fit limits in pixels. With a scaledDensity of 3, 6 sp is 18 px and 42 sp is 126 px,
        // and the paint starts at 32 sp, which is 96 px.
        this.minTextSizePixels = convertSpToPx(6);
        this.maxTextSizePixels = convertSpToPx(42);
        this.alignment = Layout.Alignment.ALIGN_CENTER;


        textPaint.setTextSize(convertSpToPx(32));
        spannableString = new SpannableString(text);
    }

    private final Rect textRect;
    private final String mEllipsis;
    private String text;
    private StaticLayout staticLayout;
    private float minTextSizePixels;
    private float maxTextSizePixels;
    private Layout.Alignment alignment;
    private final TextPaint textPaint;
    private float lineSpacingMultiplier;
    private float lineSpacingExtra;

    private MTypFace mTypeFace;

    public final MTypFace getMTypeFace() {
        return mTypeFace;
    }

    public final void setMTypeFace(MTypFace mTypeFace) {
        this.mTypeFace = mTypeFace;
    }

    /**
     * Multiplies by the font-scaled density, so the result follows the user's font size setting as
     * well as the screen density.
     */
    private float convertSpToPx(float sp) {
        float scaleFactor = context.getResources().getDisplayMetrics().scaledDensity;
        return sp * scaleFactor;
    }

    /**
     * Only stored; it takes effect in the layouts built by the next resizeText call. Note the
     * argument order: the extra spacing comes first, then the multiplier.
     */
    public final TextSticker setLineSpacing(float lineAdd, float lineMult) {
        this.lineSpacingMultiplier = lineMult;
        this.lineSpacingExtra = lineAdd;
        return this;
    }

    /**
     * Stores the text without relayout; draw keeps showing the old layout until resizeText runs.
     */
    public final TextSticker setText(String text) {
        this.text = text;
        return this;

    }

    public final TextSticker setTextColor(int color) {
        textPaint.setColor(color);
        return this;
    }


    /**
     * Converts from sp. The value is the floor at which resizeText's shrink loop stops, and
     * reaching it is what makes ellipsizing possible.
     */
    public final TextSticker setMinTextSize(float textSize) {
        this.minTextSizePixels = convertSpToPx(textSize);
        return this;
    }

    /**
     * Sets both the paint size and the auto-fit starting size in pixels, so the sticker shows the
     * maximum size until a resize shrinks it.
     */
    public final TextSticker setMaxTextSize(float textSize) {
        textPaint.setTextSize(convertSpToPx(textSize));
        this.maxTextSizePixels = textPaint.getTextSize();
        return this;
    }

    private float customTextSize;

    /**
     * A non-zero customTextSize makes resizeText skip auto-fit: it keeps this size and resizes the
     * sticker height to the text instead. Nothing in the class sets it back to zero.
     */
    public final TextSticker setTextSize(float textSize) {
        textPaint.setTextSize(convertSpToPx(textSize));
        this.customTextSize = convertSpToPx(textSize);
        return this;
    }

    private final Rect realBounds;
    private SpannableString spannableString;

    /**
     * Underlines through the paint, so it affects every layout drawn with textPaint, and it is
     * what isUnderLine and saving report.
     */
    public final void setUnderLine(boolean status) {
        textPaint.setUnderlineText(status);
    }

    /**
     * Rebuilds spannableString from the current text with one underline span over its whole
     * length. It does not touch textPaint, so isUnderLine is unaffected.
     */
    public final void setUnderLint() {
        if (spannableString != null) {
            spannableString = new SpannableString(text);
            spannableString.setSpan(new UnderlineSpan(), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

    }

    @Override
    public int getWidth() {
        return width;
    }

    /**
     * Plain setter: the rects and the layout keep their old size until setDrawable or resizeText
     * resets them.
     */
    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    private int width;
    private int height;

    /**
     * Alpha lives on the paint, so it fades the text fill but not the background drawable; the
     * outline pass sets its own colour and alpha.
     */
    @Override
    public TextSticker setAlpha(int alpha) {
        textPaint.setAlpha(alpha);
        return this;
    }

    /**
     * Keeps the MTypFace so its index, id and style can be saved, and applies its Typeface to the
     * paint; family must not be null.
     */
    public final TextSticker setTypeface(MTypFace family) {
        mTypeFace = family;
        textPaint.setTypeface(family.getTypeface());
        return this;
    }

    /**
     * Used only by the final layout in resizeText; the measuring layouts always centre the text.
     */
    public final TextSticker setTextAlign(Layout.Alignment align) {
        alignment = align;
        return this;
    }

    /**
     * Swaps the background without changing width or height, so realBounds stays at the current
     * size. A null rect makes the text area cover the whole sticker; otherwise the rect's edges
     * are copied.
     */
    public final TextSticker setDrawable(Drawable drawable, Rect rect) {
        setDrawableValue(drawable);
        realBounds.set(0, 0, getWidth(), getHeight());
        if (rect == null) {
            textRect.set(0, 0, getWidth(), getHeight());
        } else {
            textRect.set(rect.left, rect.top, rect.right, rect.bottom);
        }
        return this;
    }


    @Override
    public Drawable getDrawable() {
        return drawable;
    }

    public void setDrawableValue(Drawable drawable) {
        this.drawable = drawable;
    }

    public Drawable drawable;

    /**
     * Behaves like the two-argument form with a null rect: the text area becomes the full sticker,
     * which drops the 30-pixel top offset set by the constructor.
     */
    @Override
    public TextSticker setDrawable(Drawable drawable) {
        setDrawableValue(drawable);
        realBounds.set(0, 0, getWidth(), getHeight());
        textRect.set(0, 0, getWidth(), getHeight());
        return this;
    }

    @Override
    public void draw(Canvas canvas) {
        Canvas canvas2 = canvas;
        // The background and the text each get their own save, concat and restore, so the matrix
        // applies to both without leaking into the caller's canvas.
        Matrix matrix = getMatrix();
        canvas.save();
        canvas2.concat(matrix);
        // Bounds are set on every draw, so the drawable fills realBounds even after resizeText has
        // changed the height.
        getDrawable().setBounds(realBounds);
        getDrawable().draw(canvas2);
        canvas.restore();
    
        canvas.save();
        canvas2.concat(matrix);
        // Until resizeText has run once the layout is null, and only the background is drawn.
        StaticLayout layout = this.staticLayout;
        if (layout != null) {
            // The outline pass runs only when it is switched on with a positive width. The layout
            // keeps a reference to textPaint, so changing the paint's style, stroke width and
            // colour changes how the same layout draws. All three are restored afterwards, so the
            // fill pass and later measuring are unaffected.
            if (isTextStoken && stokenWidth > 0f) {
                // The same layout drawn once with a stroking paint, then filled on top.
                Paint.Style style = textPaint.getStyle();
                int color = textPaint.getColor();
                float width = textPaint.getStrokeWidth();
                textPaint.setStyle(Paint.Style.STROKE);
                textPaint.setStrokeWidth(stokenWidth);
                textPaint.setColor(stokenColor);
                layout.draw(canvas2);
                textPaint.setStyle(style);
                textPaint.setStrokeWidth(width);
                textPaint.setColor(color);
            }
            layout.draw(canvas2);
        }
        canvas.restore();
    }

    @Override
    public void draw(Canvas  canvas, boolean showBorderStatus) {
        draw(canvas);
    }

    /**
     * Returns without changes when the text is null or empty, when the sticker height or the text
     * width is not positive, or when the maximum size is not positive. Otherwise it picks a size,
     * may shorten the text, and stores a new layout for draw().
     */
    public final TextSticker resizeText() {

        int availableHeightPixels = getHeight();
        // Before API 23 the full sticker width is used instead of the text area's width.
        int availableWidthPixels = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? textRect.width() : getWidth();

        CharSequence text = this.text;

        if (text != null && !(text.length() == 0)) {
            if (availableHeightPixels > 0 && availableWidthPixels > 0) {
                float targetTextSizePixels = this.maxTextSizePixels;
                if (targetTextSizePixels <= 0.0F) {
                    return this;
                } else {
                    int textHeightPixels = 0;
                    if (customTextSize == 0.0F) {
                        // Shrink the text size step by step until it fits or reaches the minimum size
                        while (true) {
                            // The size drops by 2 px per pass but never below the minimum.
                            // Example: max 126, min 18, and text that stays too tall until 120 px:
                            // sizes 126, 124, 122 and 120 are tried, and the loop stops at 120. If
                            // nothing fits, the size ends exactly at the minimum.
                            textHeightPixels = getTextHeightPixels(text, availableWidthPixels, targetTextSizePixels);
                            if (textHeightPixels <= availableHeightPixels || !(targetTextSizePixels > this.minTextSizePixels)) {
                                break;
                            }

                            targetTextSizePixels = Math.max(targetTextSizePixels - 2, this.minTextSizePixels);
                        }
                    } else {
                        // Fixed size: there is no fitting. The sticker height becomes the measured
                        // text height and the background bounds follow it, so the height tracks
                        // the text on each call.
                        targetTextSizePixels = customTextSize;
                        textHeightPixels = getTextHeightPixels(text, availableWidthPixels, targetTextSizePixels);
                        setHeight(textHeightPixels);
                        realBounds.set(0, 0, getWidth(), getHeight());
                    }

                    // Still too tall at the minimum size: cut the text on the last visible line and add an ellipsis
                    if ((targetTextSizePixels == this.minTextSizePixels) && (textHeightPixels > availableHeightPixels)) {
                        // A copy of the paint is sized for this measuring, so the shared paint is
                        // left untouched by this step.
                        TextPaint textPaintClone = new TextPaint(this.textPaint);
                        textPaintClone.setTextSize(targetTextSizePixels);

                        Layout staticLayout;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            StaticLayout.Builder builder = StaticLayout.Builder.obtain(text, 0, text.length(), textPaintClone, availableWidthPixels);
                            // This measuring layout is always centred and unpadded, whatever
                            // alignment is set.
                            staticLayout = builder.setAlignment(Layout.Alignment.ALIGN_CENTER).setLineSpacing(this.lineSpacingExtra, this.lineSpacingMultiplier).setIncludePad(false).build();
                        } else {
                            staticLayout = new StaticLayout(text, textPaintClone, availableWidthPixels, Layout.Alignment.ALIGN_CENTER, this.lineSpacingMultiplier, this.lineSpacingExtra, false);
                        }

                        if (staticLayout.getLineCount() > 0) {
                            // getLineForVertical gives the line that contains the bottom edge of
                            // the available height, so one line earlier is the last line drawn in
                            // full. If that edge falls in the first line, lastLine is -1 and no
                            // ellipsis is added.
                            int lastLine = staticLayout.getLineForVertical(availableHeightPixels) - 1;
                            if (lastLine >= 0) {
                                int start = staticLayout.getLineStart(lastLine);
                                int end = staticLayout.getLineEnd(lastLine);
                                float lineWidth = staticLayout.getLineWidth(lastLine);
                                float ellipseWidth = textPaintClone.measureText(mEllipsis);

                                int trimmedEnd = end;
                                // Drops one character at a time from that line until its width
                                // plus the ellipsis fits the available width, or until the line is
                                // empty.
                                while (trimmedEnd > start && availableWidthPixels < lineWidth + ellipseWidth) {
                                    trimmedEnd = trimmedEnd - 1;
                                    CharSequence subSequence = text.subSequence(start, trimmedEnd + 1);
                                    String toString = subSequence.toString();
                                    lineWidth = textPaintClone.measureText(toString);
                                }
                                // Everything after the trimmed point is discarded and the field
                                // itself is overwritten, so later resizeText calls start from the
                                // shortened text.
                                text = text.subSequence(0, trimmedEnd).toString() + mEllipsis;
                                setText((String) text);
                            }
                        }
                    }
                    // The final layout uses the field text, which may now end in the ellipsis, and
                    // the chosen alignment. On API 23 and above it is as wide as textRect, and
                    // before that as wide as the sticker; padding is included, matching the height
                    // measured above.
                    this.textPaint.setTextSize(targetTextSizePixels);
                    StaticLayout staticLayout;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        StaticLayout.Builder builder = StaticLayout.Builder.obtain(this.text, 0, this.text.length(), this.textPaint, textRect.width());
                        staticLayout = builder.setAlignment(this.alignment).setLineSpacing(this.lineSpacingExtra, this.lineSpacingMultiplier).setIncludePad(true).build();
                    } else {
                        staticLayout = new StaticLayout(this.text, this.textPaint, availableWidthPixels, this.alignment, this.lineSpacingMultiplier, this.lineSpacingExtra, true);
                    }
                    this.staticLayout = staticLayout;
                    return this;
                }
            }
        }
        return this;
    }

    /**
     * Side effect: leaves textPaint at the measured size. Returns the padded, centred layout
     * height for the given width, which resizeText compares to the sticker height.
     */
    private int getTextHeightPixels(CharSequence source, int availableWidthPixels, float targetTextSizePixels) {
        this.textPaint.setTextSize(targetTextSizePixels);
        StaticLayout staticLayout;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StaticLayout.Builder builder = StaticLayout.Builder.obtain(source, 0, source.length(), this.textPaint, availableWidthPixels);
            staticLayout = builder.setAlignment(Layout.Alignment.ALIGN_CENTER).setLineSpacing(this.lineSpacingExtra, this.lineSpacingMultiplier).setIncludePad(true).build();
        } else {
            staticLayout = new StaticLayout(source, this.textPaint, availableWidthPixels, Layout.Alignment.ALIGN_CENTER, this.lineSpacingMultiplier, this.lineSpacingExtra, true);
        }

        return staticLayout.getHeight();
    }

    // Outline and shadow of the text, kept so that the editors and a saved watermark can read them.
    private boolean isTextStoken;
    private float stokenWidth;
    /**
     * -1 as a colour int is opaque white; it is the default for both the outline and the shadow
     * colour.
     */
    private int stokenColor = -1;
    private float shadowRadius;
    private float shadowDx;
    private float shadowDy;
    private int shadowColor = -1;
    /**
     * Opacity from 0 to 255 applied to the shadow colour, replacing that colour's own alpha.
     */
    private int shadowAlpha = 255;

    /** Outlines the text with the given width and colour, or removes the outline. */
    public final void setTextStoken(boolean isTextStoken, float stoken, int stokenColor) {
        // Only stores the values; the outline is applied during each draw rather than kept on the
        // paint, so the next draw picks them up.
        this.isTextStoken = isTextStoken;
        this.stokenWidth = stoken;
        this.stokenColor = stokenColor;
    }

    public final float getStokenWidth() {
        return stokenWidth;
    }

    public final void setStokenWidth(float stokenWidth) {
        this.stokenWidth = stokenWidth;
    }

    public final int getStokenColor() {
        return stokenColor;
    }

    public final void setStokenColor(int stokenColor) {
        this.stokenColor = stokenColor;
    }

    /** Draws a shadow under the text; a radius of 0 removes it. */
    public final void setTextShadowlayer(float radius, float dx, float dy, int color) {
        this.shadowRadius = radius;
        this.shadowDx = dx;
        this.shadowDy = dy;
        this.shadowColor = color;
        applyShadow();
    }

    /**
     * Every shadow setter calls this, so the paint always reflects the stored fields. A radius of
     * zero or less clears the shadow but keeps the fields for saving.
     */
    private void applyShadow() {
        if (shadowRadius > 0f) {
            // Keeps the colour's red, green and blue and puts shadowAlpha in the top byte: colour
            // 0xFF336699 with alpha 128 gives 0x80336699.
            int color = (shadowColor & 0x00FFFFFF) | (shadowAlpha << 24);
            textPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, color);
        } else {
            textPaint.clearShadowLayer();
        }
    }

    public final float getShadowRadius() {
        return shadowRadius;
    }

    public final void setShadowRadius(float shadowRadius) {
        this.shadowRadius = shadowRadius;
        applyShadow();
    }

    public final float getShadowDx() {
        return shadowDx;
    }

    public final void setShadowDx(float shadowDx) {
        this.shadowDx = shadowDx;
        applyShadow();
    }

    public final float getShadowDy() {
        return shadowDy;
    }

    public final void setShadowDy(float shadowDy) {
        this.shadowDy = shadowDy;
        applyShadow();
    }

    public final int getShadowColor() {
        return shadowColor;
    }

    public final void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
        applyShadow();
    }

    public final int getShadowAlpha() {
        return shadowAlpha;
    }

    public final void setShadowAlpha(int shadowAlpha) {
        this.shadowAlpha = shadowAlpha;
        applyShadow();
    }

    public final int getTextColor() {
        return textPaint.getColor();
    }

    /** Sets the text colour and keeps the current opacity. */
    public final void setTextColor_2(int color) {
        // setColor alone would take the alpha from the new colour, so the old alpha is read first
        // and applied again.
        int alpha = textPaint.getAlpha();
        textPaint.setColor(color);
        textPaint.setAlpha(alpha);
    }

    public final float getTextSize() {
        return textPaint.getTextSize();
    }

    public final boolean isUnderLine() {
        return textPaint.isUnderlineText();
    }

    @Override
    public int getAlpha() {
        return textPaint.getAlpha();
    }

    /** The sticker drawn on its own at its size, for lists that show it. */
    public final android.graphics.drawable.Drawable getTextDrawable() {
        // Draws without the sticker's matrix and without the outline pass. The bitmap is at least
        // 1 by 1, so a zero size does not fail.
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), android.graphics.Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        getDrawable().setBounds(realBounds);
        getDrawable().draw(canvas);
        if (staticLayout != null) staticLayout.draw(canvas);
        return new android.graphics.drawable.BitmapDrawable(context.getResources(), bitmap);
    }

    @Override
    public com.calvora.libs.canvaseditor.models.CommonStickerWithSave saveStickerLocal() {
        com.calvora.libs.canvaseditor.models.CommonStickerWithSave save = super.saveStickerLocal();
        save.setText(text);
        save.setTextSize(textPaint.getTextSize());
        save.setTextColor(textPaint.getColor());
        if (mTypeFace != null) {
            save.setTextTypefaceIndex(mTypeFace.getIndex());
            save.setTextTypefaceId(mTypeFace.getId());
            save.setBold(mTypeFace.getTypeface().isBold());
            save.setMitalic(mTypeFace.getTypeface().isItalic());
        }
        save.setIsunderLine(isUnderLine());
        save.setShadowRadius(shadowRadius);
        save.setShadowDx(shadowDx);
        save.setShadowDy(shadowDy);
        save.setShadowColor(shadowColor);
        save.setShadowAlpha(shadowAlpha);
        save.setStokenWidth(isTextStoken ? stokenWidth : 0f);
        save.setStokenColor(stokenColor);
        return save;
    }

    public final String getText() {
        return text;
    }
}
