/*
 * Shows a drawable, such as a vector or a template asset, as a sticker drawn at its intrinsic size
 * under the sticker matrix, with an optional colour tint. realBounds follows the drawable through
 * setDrawableInternal, and getWidth and getHeight read the drawable directly. The tint colour and
 * the two source paths are kept only so that saveStickerLocal can write them next to the base
 * class's saved state. setTintColor and resetDrawable keep the stored colour and the drawable's
 * actual tint in step.
 */
package com.calvora.libs.canvaseditor.stickers;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.internal.Intrinsics;

public class DrawableSticker extends Sticker {
    private Drawable drawable;
    private final Rect realBounds;

    public DrawableSticker(@NotNull Drawable drawable) {
        super(2);
        Intrinsics.checkNotNullParameter(drawable, "drawable");
        this.drawable = drawable;
        // The bounds are taken from the intrinsic size; a drawable with no intrinsic size
        // (-1) yields an empty rectangle, and replacing the drawable updates them.
        realBounds = new Rect(
                0,
                0,
                getWidth(),
                getHeight()
        );
    }

    public DrawableSticker(@NotNull android.content.Context context, @NotNull Drawable drawable) {
        // The context is not used; this overload only forwards to the one-argument constructor.
        this(drawable);
    }

    // Where the picture came from (a file or a template folder in the assets), saved with it.
    private String drawablePath = "";
    private String drawableAssetsPath = "";
    /**
     * -1 stands for no tint and is the value resetDrawable restores.
     */
    private int tintColor = -1;

    public final void setDrawablePath(@NotNull String drawablePath) {
        this.drawablePath = drawablePath;
    }

    public final void setDrawableAssetsPath(@NotNull String drawableAssetsPath) {
        this.drawableAssetsPath = drawableAssetsPath;
    }

    /** Takes the tint off the picture. */
    public final void resetDrawable() {
        tintColor = -1;
        // A null tint list removes the tint that setTintColor applied.
        getDrawable().setTintList(null);
    }

    @NotNull
    @Override
    public com.calvora.libs.canvaseditor.models.CommonStickerWithSave saveStickerLocal() {
        com.calvora.libs.canvaseditor.models.CommonStickerWithSave save = super.saveStickerLocal();
        save.setDrawablePath(drawablePath);
        save.setDrawableAssetsPath(drawableAssetsPath);
        // The tint is stored under the background colour field, and it is -1 when no tint is set.
        save.setDrawableBgColor(tintColor);
        return save;
    }

    public void setDrawableInternal(@NotNull Drawable drawable) {
        Intrinsics.checkNotNullParameter(drawable, "<set-?>");
        this.drawable = drawable;
        // Bounds follow the new drawable here, so both setDrawable and direct calls keep the
        // drawing rectangle matched to the drawable's size.
        realBounds.set(0, 0, getWidth(), getHeight());
    }

    @Override
    @NotNull
    public Drawable getDrawable() {
        return this.drawable;
    }

    @Override
    public final int getWidth() {
        return getDrawable().getIntrinsicWidth();
    }

    @Override
    public final int getHeight() {
        return getDrawable().getIntrinsicHeight();
    }

    @Override
    public void draw(@NonNull @NotNull Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        // The matrix is applied inside save/restore and the drawable is drawn into 0..width by
        // 0..height, so the transform does not leak into later drawing on the canvas.
        canvas.save();
        canvas.concat(getMatrix());
        getDrawable().setBounds(realBounds);
        getDrawable().draw(canvas);
        canvas.restore();
    }

    @Override
    public void draw(@NonNull @NotNull Canvas canvas, boolean z) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        draw(canvas);
    }

    public final int getAlpha() {
        return getDrawable().getAlpha();
    }

    @Override
    public DrawableSticker setAlpha(int alpha) {
        getDrawable().setAlpha(alpha);
        return this;
    }

    public final void setTintColor(int color) {
        tintColor = color;
        // Stores the colour so that it can be saved, then applies it as the drawable's tint.
        getDrawable().setTint(color);
    }

    @Override
    public DrawableSticker setDrawable(@NotNull Drawable drawable) {
        Intrinsics.checkNotNullParameter(drawable, "drawable");
        setDrawableInternal(drawable);
        return this;
    }

}
