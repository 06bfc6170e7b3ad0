/*
 * Draws a template picture with one or more text blocks laid over it, each fitted into a rectangle
 * that the template gives as fractions of the picture. The constructor builds the rectangles and
 * the first texts from the template items. resizeText then turns each text into a StaticLayout,
 * shrinking the font and ellipsizing as needed, and draw paints the picture followed by every
 * layout under the same matrix. The texts, textRects and staticLayouts lists are paired by index,
 * and one shared TextPaint carries the size, colour, stroke and shadow for all blocks. Changes to
 * typeface, spacing or size limits affect line breaking only when resizeText, setText or
 * setStringTextList runs again.
 */
package com.calvora.libs.canvaseditor.stickers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

import com.zenrivo.watermark.model.MTypFace;
import com.calvora.libs.canvaseditor.UiUtil;
import com.calvora.libs.canvaseditor.models.WMTemplate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class ModelDrawableTextSticker extends Sticker {

    private final Context context;

    @NotNull
    public Drawable drawable;
    /**
     * Upper bound in pixels for the fitting loop, converted from sp through the display's
     * scaledDensity.
     */
    private float maxTextSizePixels;
    private final List<Rect> textRects;

    private float minTextSizePixels;
    private float lineSpacingMultiplier;
    private float lineSpacingExtra;

    private final TextPaint textPaint;
    private Layout.Alignment alignment;
    /**
     * Working text for the rectangle being fitted; resizeText loads it from texts before each
     * rectangle and copies it back afterwards.
     */
    private String text;
    private final String mEllipsis;

    private MTypFace mTypeFace;
    /**
     * After resizeText it holds one entry per text rectangle, null where the text could not be
     * laid out; it is empty before the first fit.
     */
    private List<StaticLayout> staticLayouts;

    private final Rect realBounds;

    // One text per text rect, taken from the template items at first.
    private final List<String> texts = new ArrayList<>();
    private final WMTemplate wmTemplate;
    /**
     * Both this flag and a stroke width above 0 are needed for the stroke pass in draw.
     */
    private boolean isTextStoken;
    private float stokenWidth;
    private int stokenColor = -1;
    private float shadowRadius;
    private float shadowDx;
    private float shadowDy;
    private int shadowColor = -1;
    /**
     * Alpha for the shadow colour, which replaces the colour's own alpha in applyShadow.
     */
    private int shadowAlpha = 255;
    /**
     * -1 stands for no background tint and is the value resetDrawable restores.
     */
    private int bgTintColor = -1;

    public ModelDrawableTextSticker(@NotNull Context context, @NotNull Drawable drawable, @NotNull WMTemplate wmTemplate) {
        super(5);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(drawable, "drawable");
        Intrinsics.checkNotNullParameter(wmTemplate, "wmTemplate");
        this.context = context;
        this.wmTemplate = wmTemplate;
        this.mEllipsis = "\u2026";
        this.textRects = new ArrayList();
        this.staticLayouts = new ArrayList();

        this.lineSpacingMultiplier = 1.0f;

        // Flag 1 is Paint.ANTI_ALIAS_FLAG; this paint is set up as a red dashed outline 1 dp wide,
        // with dashes of 10 px on and 10 px off.
        Paint paint = new Paint(1);
        paint.setAntiAlias(true);

        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(UiUtil.dp2px(context, 1f));

        DashPathEffect effect = new DashPathEffect(new float[]{10, 10}, 0);
        paint.setPathEffect(effect);

        this.borderPaint = paint;


        // The drawable must be set before realBounds and the text rectangles, because they all
        // read its intrinsic size.
        setDrawableInternal(drawable);

        this.textPaint = new TextPaint(1);
        this.text = "Here is a sample copy";

        realBounds = new Rect(
                0,
                0,
                getWidth(),
                getHeight()
        );


        List<WMTemplate.TPItemBase> tpItemBases = wmTemplate.getItems();
        // Example: a 500x300 picture and an item with left 0.2, top 0.5, right 0.8, bottom 0.9
        // give the rect (100, 150, 400, 270); each fraction is multiplied by the size and then
        // truncated to int.
        if(tpItemBases!=null) {
            for (WMTemplate.TPItemBase tp : tpItemBases){
                texts.add(tp.getText().isEmpty() ? "Here is a sample copy" : tp.getText());
                textRects.add(new Rect((int) (getWidth() * tp.getLeft()), (int) (getHeight() * tp.getTop()), (int) (getWidth() * tp.getRight()), (int) (getHeight() * tp.getBottom())));
            }
        }

        // With scaledDensity 2 the defaults are 12 px minimum and 84 px maximum; the 32 sp paint
        // size is replaced by the first fit.
        this.minTextSizePixels = this.convertSpToPx(6.0f);
        this.maxTextSizePixels = this.convertSpToPx(42f);
        this.alignment = Layout.Alignment.ALIGN_CENTER;
        this.textPaint.setColor(Color.WHITE);
        this.textPaint.setTextSize(convertSpToPx(32.0f));

    }

    private final Paint borderPaint;

    /**
     * Multiplies by scaledDensity, which includes the user's font scale, so 10 sp becomes 30 px at
     * a factor of 3.
     */
    private final float convertSpToPx(float f) {
        return f * this.context.getResources().getDisplayMetrics().scaledDensity;
    }

    @SuppressLint({ "NewApi" })
    private final int getTextHeightPixels(CharSequence charSequence, int i, float f) {
        this.textPaint.setTextSize(f);
        StaticLayout staticLayout;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StaticLayout.Builder includePad = StaticLayout.Builder.obtain(charSequence, 0, charSequence.length(), this.textPaint, i)
                    .setAlignment(Layout.Alignment.ALIGN_CENTER)
                    .setLineSpacing(this.lineSpacingExtra, this.lineSpacingMultiplier)
                    .setIncludePad(true)
                    .setMaxLines(2);
            staticLayout = includePad.build();
        }else{
            staticLayout = new StaticLayout(charSequence, this.textPaint, i, Layout.Alignment.ALIGN_CENTER, this.lineSpacingMultiplier, this.lineSpacingExtra, true);
        }
        Intrinsics.checkNotNullExpressionValue(staticLayout, "if (Build.VERSION.SDK_IN\u2026\n            ))\n        }");
        return staticLayout.getHeight();
    }

    // Shrinks the text size until the text fits the rect; at the minimum size the text is ellipsized
    private final void resizeTextInStaticlayout(Rect rect){
        CharSequence charSequence = this.text;
        int height = rect.height();
        int width = rect.width();
        // Empty text, a zero-sized rect or a non-positive maximum size yields no layout for this
        // rect, so a null entry keeps the index pairing between textRects and staticLayouts.
        if (charSequence != null && charSequence.length() != 0 && height > 0 && width > 0 && this.maxTextSizePixels > 0.0f) {
            // Starting from the maximum, the size drops by 2 px per try and is clamped to the
            // minimum, e.g. 84, 82, ..., 14, 12, or 13 then 12. The loop stops at the first size
            // whose height fits, or once the minimum is reached.
            float f = this.maxTextSizePixels;
            int textHeightPixels;
            while (true) {
                textHeightPixels = getTextHeightPixels(charSequence, width, f);
                if (textHeightPixels <= height || f <= this.minTextSizePixels) {
                    break;
                }
                f = Math.max(f - 2, this.minTextSizePixels);
            }
            // Exact equality holds because the clamp sets f to the minimum itself; if the maximum
            // starts below the minimum, the loop ends at once and no ellipsis is made.
            if (f == this.minTextSizePixels && textHeightPixels > height) {
                // A copy of the paint is used for this measuring, so textPaint is not changed by
                // it.
                TextPaint textPaint2 = new TextPaint(this.textPaint);
                textPaint2.setTextSize(f);
                StaticLayout ellipsisLayout = StaticLayout.Builder.obtain(charSequence, 0, charSequence.length(), textPaint2, width)
                        .setAlignment(Layout.Alignment.ALIGN_CENTER)
                        .setLineSpacing(this.lineSpacingExtra, this.lineSpacingMultiplier)
                        .setIncludePad(false)
                        .setMaxLines(2)
                        .build();
                if (ellipsisLayout.getLineCount() > 0) {
                    // getLineForVertical(height) finds the line at the rect's bottom edge, and the
                    // line above it is taken as the last one to keep. If that gives -1, because
                    // the bottom falls in the first line, the text is left unchanged.
                    int lineForVertical = ellipsisLayout.getLineForVertical(height) - 1;
                    if (lineForVertical >= 0) {
                        int lineStart = ellipsisLayout.getLineStart(lineForVertical);
                        int lineEnd = ellipsisLayout.getLineEnd(lineForVertical);
                        float lineWidth = (float) ellipsisLayout.getLineWidth(lineForVertical);
                        float measureText = textPaint2.measureText(this.mEllipsis);
                        // Characters are dropped from the end of that line until its measured
                        // width plus the ellipsis width fits the rect width, or until the line is
                        // empty.
                        while (lineEnd > lineStart && ((float) width) < lineWidth + measureText) {
                            lineEnd--;
                            float measureText2 = textPaint2.measureText(charSequence.subSequence(lineStart, lineEnd + 1).toString());
                            lineWidth = measureText2;
                        }
                        // Only this rect's text is shortened; the layout below is built from it.
                        this.text = charSequence.subSequence(0, lineEnd) + this.mEllipsis;
                    }
                }
            }
            // The final size goes onto textPaint, which the layout built below keeps and draws
            // with.
            this.textPaint.setTextSize(f);
            Intrinsics.checkNotNull(this.text);
            CharSequence charSequence3 = this.text;
            Intrinsics.checkNotNull(charSequence3);
            StaticLayout staticLayout;
            // This layout uses the alignment field, unlike the measuring layout, and it has the
            // same two-line cap.
            StaticLayout.Builder builder = StaticLayout.Builder.obtain(charSequence3, 0, charSequence3.length(), this.textPaint, rect.width())
                    .setAlignment(this.alignment)
                    .setLineSpacing(this.lineSpacingExtra, this.lineSpacingMultiplier)
                    .setIncludePad(true)
                    .setMaxLines(2);
            staticLayout = builder.build();
            this.staticLayouts.add(staticLayout);
        } else {
            this.staticLayouts.add(null);
        }
    }

    @Override
    public void draw(@NonNull @NotNull Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        // draw image
        Matrix matrix = getMatrix();
        canvas.save();
        canvas.concat(matrix);
        getDrawable().setBounds(realBounds);
        getDrawable().draw(canvas);
        canvas.restore();

        //draw text
        canvas.save();
        canvas.concat(matrix);

        // Each rect's translation is undone by its own save/restore.
        if(staticLayouts.size()>0){
            int len = textRects.size();
            for(int loop =0; loop<len; loop++) {
                if (loop >= staticLayouts.size() || staticLayouts.get(loop) == null) continue;
                canvas.save();
                // A rect as wide as the picture is centred vertically on the whole picture; any
                // other rect is placed at its left edge and centred in its own height. Example:
                // top 100, height 80 and a layout 40 tall give a y offset of 100 + 40 - 20 = 120,
                // using integer division.
                if(textRects.get(loop).width()==this.getWidth()) {
                    canvas.translate(0.0f, this.getHeight() / 2 - staticLayouts.get(loop).getHeight() / 2);
                }
                else
                    canvas.translate(textRects.get(loop).left, textRects.get(loop).top + textRects.get(loop).height() / 2 - staticLayouts.get(loop).getHeight() / 2);
                if(loop < staticLayouts.size()) {
                    StaticLayout layout = staticLayouts.get(loop);
                    // The layouts were built with textPaint, so switching it to stroke draws an
                    // outline in the stroke colour first; the fill pass afterwards draws over it
                    // in the original colour.
                    if (isTextStoken && stokenWidth > 0f) {
                        int color = textPaint.getColor();
                        textPaint.setStyle(Paint.Style.STROKE);
                        textPaint.setStrokeWidth(stokenWidth);
                        textPaint.setColor(stokenColor);
                        layout.draw(canvas);
                        textPaint.setStyle(Paint.Style.FILL);
                        textPaint.setColor(color);
                    }
                    layout.draw(canvas);
                }
                canvas.restore();
            }
        }

        canvas.restore();

    }

    @Override
    public void draw(@NonNull @NotNull Canvas canvas, boolean z) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        draw(canvas);
    }

    @NotNull
    @Override
    public Drawable getDrawable() {
        // The drawable is set in the constructor; the null branch throws through the Kotlin
        // intrinsic, so the final return is not reached.
        Drawable drawable = this.drawable;
        if (drawable != null) {
            return drawable;
        }
        Intrinsics.throwUninitializedPropertyAccessException("drawable");
        return null;
    }

    @Override
    public int getHeight() {
        return getDrawable().getIntrinsicHeight();
    }

    public final MTypFace getMTypeFace() {
        return this.mTypeFace;
    }

    public final String getText() {
        return this.text;
    }

    @Override
    public int getWidth() {
        return getDrawable().getIntrinsicWidth();
    }

    public final boolean isContainRect(@NotNull MotionEvent motionEvent) {
        Intrinsics.checkNotNullParameter(motionEvent, "e");
        // Event coordinates are cast to int and tested against each rect as stored, in the
        // picture's own unscaled coordinates. The first hit returns true, and with no rects the
        // result is false.
        for(Rect r: textRects){
            if (r.contains((int)motionEvent.getX(),(int)motionEvent.getY())) return true;
        }
        return false;
    }

    @NotNull
    public final ModelDrawableTextSticker resizeText() {
        // Every layout is rebuilt from scratch, so the list stays aligned by index with textRects.
        staticLayouts.clear();
        for(int i = 0; i < textRects.size(); i++){
            Rect r = textRects.get(i);
            // Each stored text is loaded into the working field, fitted, and written back, so an
            // ellipsized text replaces the stored one and later fits, getText calls and saves see
            // the shortened string.
            this.text = i < texts.size() ? texts.get(i) : this.text;
            // Below API 23 no layout is added, so staticLayouts stays empty and draw shows only
            // the picture.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M)
                resizeTextInStaticlayout(r);
            if (i < texts.size()) texts.set(i, this.text);
        }
        return this;
    }

    @Override
    public ModelDrawableTextSticker setAlpha(int alpha) {
        // Only the text is faded; the picture's alpha is not touched.
        this.textPaint.setAlpha(alpha);
        return this;
    }

    @NotNull
    public final ModelDrawableTextSticker setLineSpacing(float lineSpacingExtra, float lineSpacingMultiplier) {
        // The new spacing takes effect at the next resizeText.
        this.lineSpacingMultiplier = lineSpacingMultiplier;
        this.lineSpacingExtra = lineSpacingExtra;
        return this;
    }

    public final void setMTypeFace(@Nullable MTypFace mTypFace) {
        this.mTypeFace = mTypFace;
    }

    @NotNull
    public final ModelDrawableTextSticker setMaxTextSize(float f) {
        // The sp value is converted and read back from the paint, so maxTextSizePixels matches
        // what the paint stores.
        this.textPaint.setTextSize(convertSpToPx(f));
        this.maxTextSizePixels = this.textPaint.getTextSize();
        return this;
    }

    @NotNull
    public final ModelDrawableTextSticker setMinTextSize(float f) {
        this.minTextSizePixels = convertSpToPx(f);
        return this;
    }

    @NotNull
    public final ModelDrawableTextSticker setText(@NotNull String str) {
        Intrinsics.checkNotNullParameter(str, "text");
        // Replaces the first block's text and refits every block.
        this.text = str;
        if (!texts.isEmpty()) texts.set(0, str);
        this.staticLayouts.clear();
        resizeText();
        return this;
    }

    @NotNull
    public final ModelDrawableTextSticker setTextAlign(@NotNull Layout.Alignment alignment) {
        Intrinsics.checkNotNullParameter(alignment, "alignment");
        this.alignment = alignment;
        return this;
    }

    @NotNull
    public final ModelDrawableTextSticker setTextColor(int i) {
        // The colour's own alpha replaces any alpha set through setAlpha, whereas setTextColor_2
        // keeps the current alpha.
        this.textPaint.setColor(i);
        return this;
    }

    @NotNull
    public final ModelDrawableTextSticker setTypeface(@Nullable MTypFace mTypeFace) {
        this.mTypeFace = mTypeFace;
        this.textPaint.setTypeface(mTypeFace!=null? mTypeFace.getTypeface():null);
        return this;
    }

    public final void setUnderLine(boolean f){
        this.textPaint.setUnderlineText(f);
    }

    /** The text of the i-th text rect. */
    public final String getText(int index) {
        return index < texts.size() ? texts.get(index) : "";
    }

    public final void setText(int index, @NotNull String str) {
        // An index at or past the end is ignored, and nothing is refitted.
        if (index < texts.size()) {
            texts.set(index, str);
            resizeText();
        }
    }

    public final List<String> getStringTextList() {
        // A new list is returned, so changes made by the caller do not reach the sticker.
        return new ArrayList<>(texts);
    }

    public final void setStringTextList(@NotNull List<String> list) {
        // Extra entries in the list are ignored, and a shorter list leaves the remaining texts
        // unchanged.
        for (int i = 0; i < list.size() && i < texts.size(); i++) {
            texts.set(i, list.get(i));
        }
        resizeText();
    }

    public final WMTemplate getWmTemplate() {
        return wmTemplate;
    }

    public final int getTextColor() {
        return textPaint.getColor();
    }

    /** Sets the text colour and keeps the current opacity. */
    public final void setTextColor_2(int color) {
        int alpha = textPaint.getAlpha();
        textPaint.setColor(color);
        textPaint.setAlpha(alpha);
    }

    public final boolean isUnderLine() {
        return textPaint.isUnderlineText();
    }

    /** Tints the template picture behind the text. */
    public final void setBGTintColor(int color) {
        bgTintColor = color;
        // mutate keeps the tint on this drawable's own state instead of the state it shares with
        // drawables from the same source.
        getDrawable().mutate().setTint(color);
    }

    /** Takes the tint off the template picture. */
    public final void resetDrawable() {
        bgTintColor = -1;
        getDrawable().mutate().setTintList(null);
    }

    public final void setTextStoken(boolean isTextStoken, float stoken, int stokenColor) {
        // The stroke is drawn only when isTextStoken is true and the width is above 0.
        this.isTextStoken = isTextStoken;
        this.stokenWidth = stoken;
        this.stokenColor = stokenColor;
    }

    public final float getStokenWidth() {
        return stokenWidth;
    }

    public final void setStokenWidth(float stokenWidth) {
        // The stroke is turned on or off with the width, so 0 turns it off.
        this.stokenWidth = stokenWidth;
        this.isTextStoken = stokenWidth > 0f;
    }

    public final int getStokenColor() {
        return stokenColor;
    }

    public final void setStokenColor(int stokenColor) {
        this.stokenColor = stokenColor;
    }

    public final void setTextShadowlayer(float radius, float dx, float dy, int color) {
        this.shadowRadius = radius;
        this.shadowDx = dx;
        this.shadowDy = dy;
        this.shadowColor = color;
        applyShadow();
    }

    private void applyShadow() {
        if (shadowRadius > 0f) {
            // The shadow's alpha replaces the colour's own alpha, e.g. black 0xFF000000 with
            // shadowAlpha 128 becomes 0x80000000. A radius of 0 or below clears the shadow, so
            // other shadow values set while the radius is 0 are stored but not shown.
            textPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, (shadowColor & 0x00FFFFFF) | (shadowAlpha << 24));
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

    @Override
    public int getAlpha() {
        return textPaint.getAlpha();
    }

    @NotNull
    @Override
    public com.calvora.libs.canvaseditor.models.CommonStickerWithSave saveStickerLocal() {
        com.calvora.libs.canvaseditor.models.CommonStickerWithSave save = super.saveStickerLocal();
        save.setWmTemplate(wmTemplate);
        save.setStringTextList(getStringTextList());
        save.setTextColor(textPaint.getColor());
        save.setDrawableBgColor(bgTintColor);
        // The stroke width is saved as 0 when the stroke is off, so a saved width above 0 always
        // means the stroke was on.
        save.setStokenWidth(isTextStoken ? stokenWidth : 0f);
        save.setStokenColor(stokenColor);
        save.setShadowRadius(shadowRadius);
        save.setShadowDx(shadowDx);
        save.setShadowDy(shadowDy);
        save.setShadowColor(shadowColor);
        save.setShadowAlpha(shadowAlpha);
        save.setIsunderLine(isUnderLine());
        // The typeface index and id are written only when a typeface is set.
        if (mTypeFace != null) {
            save.setTextTypefaceIndex(mTypeFace.getIndex());
            save.setTextTypefaceId(mTypeFace.getId());
        }
        return save;
    }

    public void setDrawableInternal(@NotNull Drawable drawable) {
        Intrinsics.checkNotNullParameter(drawable, "<set-?>");
        // Only the field is set; realBounds and the text rects keep their old values.
        this.drawable = drawable;
    }

    @NotNull
    @Override
    public ModelDrawableTextSticker setDrawable(@NotNull Drawable drawable) {
        Intrinsics.checkNotNullParameter(drawable, "drawable");
        setDrawableInternal(drawable);
        // The drawing bounds are refreshed, but the text rects keep the positions computed from
        // the first picture's size.
        this.realBounds.set(
                0,
                0,
                getWidth(),
                getHeight()
        );
        return this;
    }

    public final ModelDrawableTextSticker setDrawable(Drawable drawable, Rect rect) {
        Intrinsics.checkNotNullParameter(drawable, "drawable");
        setDrawableInternal(drawable);
        this.realBounds.set(
                0,
                0,
                getWidth(),
                getHeight()
        );
        return this;
    }
}
