/*
 * Wraps a bitmap, or any drawable, as a sticker that is drawn at its intrinsic size under the
 * sticker's transform matrix. Width, height, alpha and the drawing rectangle realBounds all come
 * from the one drawable field, so realBounds has to be refreshed whenever the drawable changes;
 * setDrawable does this and setDrawableInternal does not. saveStickerLocal adds the source path
 * and the current alpha to the state the base class records.
 */
package com.calvora.libs.canvaseditor.stickers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.calvora.libs.canvaseditor.models.CommonStickerWithSave;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.internal.Intrinsics;

public final class BitmapSticker extends Sticker {
    private Drawable drawable;
    private final Rect realBounds;

    public BitmapSticker(@NotNull Context context, @NotNull Bitmap bitmap) {
        super(3);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(bitmap, "bitmap");
        drawable = new BitmapDrawable(context.getResources(), bitmap);
        // The bounds are computed from the drawable's intrinsic size here, and setDrawable
        // recomputes them for the new drawable.
        realBounds = new Rect(
                0,
                0,
                getWidth(),
                getHeight()
        );
    }

    public BitmapSticker(@NotNull Context context, @NotNull Drawable drawable) {
        super(3);
        this.drawable = drawable;
        realBounds = new Rect(0, 0, getWidth(), getHeight());
    }

    /**
     * Stays empty until setSourcePath is called, and this value is saved as the bitmap path.
     */
    private String sourcePath = "";

    /** The file the picture came from, saved so that the sticker can be rebuilt from it. */
    public void setSourcePath(@NotNull String sourcePath) {
        this.sourcePath = sourcePath;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    @NotNull
    @Override
    public CommonStickerWithSave saveStickerLocal() {
        // The base class fills the shared fields first; only the picture's path and the drawable's
        // alpha (0 to 255) are added here.
        CommonStickerWithSave save = super.saveStickerLocal();
        save.setBitmapPath(sourcePath);
        save.setBgAlpha(getAlpha());
        return save;
    }

    /**
     * Swaps the drawable without touching realBounds, so a drawable of a different size keeps
     * drawing into the old rectangle until setDrawable is used.
     */
    public void setDrawableInternal(@NotNull Drawable drawable) {
        Intrinsics.checkNotNullParameter(drawable, "<set-?>");
        this.drawable = drawable;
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
        // The matrix is concatenated inside save/restore, so the sticker's translation, scale and
        // rotation apply only to this drawable; the bounds are set each frame, so it fills
        // 0..width by 0..height in sticker space.
        canvas.save();
        canvas.concat(getMatrix());
        getDrawable().setBounds(realBounds);
        getDrawable().mutate().draw(canvas);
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
    public BitmapSticker setAlpha(int alpha) {
        // mutate gives this drawable its own state, so the alpha change does not spread to other
        // drawables built from the same bitmap source.
        getDrawable().mutate().setAlpha(alpha);
        return this;
    }

    @Override
    public BitmapSticker setDrawable(@NotNull Drawable drawable) {
        Intrinsics.checkNotNullParameter(drawable, "drawable");
        setDrawableInternal(drawable);
        realBounds.set(0, 0, getWidth(), getHeight());
        return this;
    }
}
