package com.calvora.libs.canvaseditor.stickers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.calvora.libs.canvaseditor.UiUtil;
import com.calvora.libs.canvaseditor.models.CommonStickerWithSave;
import com.calvora.libs.canvaseditor.models.WMTemplate;
import com.zenrivo.watermark.model.MTypFace;

import org.jetbrains.annotations.NotNull;

import java.util.List;

/**
 * Full-screen tiled watermark (type 8): one template tile, with its texts, repeated in a rotated
 * grid over the whole sticker. tileRotate turns the grid, tileDistance is the gap between tiles
 * and drawableTileSize scales each tile.
 */
public final class DrawableTextTileSticker extends Sticker {
    private final ModelDrawableTextSticker tile;
    private float tileRotate = 0f;
    private float tileDistance = 30f;
    private float drawableTileSize = 1.25f;
    private int width;
    private int height;

    public DrawableTextTileSticker(@NotNull Context context, @NotNull Drawable drawable, @NotNull WMTemplate wmTemplate) {
        super(8);
        tile = new ModelDrawableTextSticker(context, drawable, wmTemplate);
        tile.resizeText();
        width = UiUtil.getScreenWidth(context);
        height = UiUtil.getScreenHeight(context);
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public void setHeight(int height) {
        this.height = height;
    }

    @NotNull
    @Override
    public Drawable getDrawable() {
        return tile.getDrawable();
    }

    @NotNull
    @Override
    public DrawableTextTileSticker setDrawable(@NotNull Drawable drawable) {
        tile.setDrawable(drawable);
        return this;
    }

    @Override
    public int getAlpha() {
        return tile.getDrawable().getAlpha();
    }

    @NotNull
    @Override
    public DrawableTextTileSticker setAlpha(int alpha) {
        tile.getDrawable().mutate().setAlpha(alpha);
        tile.setAlpha(alpha);
        return this;
    }

    @Override
    public void draw(@NotNull Canvas canvas) {
        float tileWidth = tile.getWidth() * drawableTileSize;
        float tileHeight = tile.getHeight() * drawableTileSize;
        if (tileWidth <= 0 || tileHeight <= 0) return;
        float stepX = tileWidth + tileDistance;
        float stepY = tileHeight + tileDistance;
        // The grid covers the diagonal so that no corner is left empty after rotating.
        float reach = (float) Math.hypot(width, height);
        canvas.save();
        canvas.concat(getMatrix());
        canvas.clipRect(0, 0, width, height);
        canvas.rotate(tileRotate, width / 2f, height / 2f);
        for (float y = height / 2f - reach; y < height / 2f + reach; y += stepY) {
            for (float x = width / 2f - reach; x < width / 2f + reach; x += stepX) {
                tile.getMatrix().reset();
                tile.getMatrix().postScale(drawableTileSize, drawableTileSize);
                tile.getMatrix().postTranslate(x, y);
                tile.draw(canvas);
            }
        }
        canvas.restore();
    }

    public float getTileRotate() {
        return tileRotate;
    }

    public void setTileRotate(float tileRotate) {
        this.tileRotate = tileRotate;
    }

    public void setRotate(float rotate) {
        setTileRotate(rotate);
    }

    public float getTileDistance() {
        return tileDistance;
    }

    public void setTileDistance(float tileDistance) {
        this.tileDistance = tileDistance;
    }

    public void setSpaceBetwoon(float distance) {
        setTileDistance(distance);
    }

    public float getDrawableTileSize() {
        return drawableTileSize;
    }

    public void setDrawableTileSize(float drawableTileSize) {
        this.drawableTileSize = drawableTileSize;
    }

    public void setTileSize(float size) {
        setDrawableTileSize(size);
    }

    public WMTemplate getWmTemplate() {
        return tile.getWmTemplate();
    }

    public String getText(int index) {
        return tile.getText(index);
    }

    public void setText(int index, @NotNull String text) {
        tile.setText(index, text);
    }

    public void setStringTextList(@NotNull List<String> list) {
        tile.setStringTextList(list);
    }

    public void setTextColor(int color) {
        tile.setTextColor(color);
    }

    public void setTextColor_2(int color) {
        tile.setTextColor_2(color);
    }

    public int getTextColor() {
        return tile.getTextColor();
    }

    public void resizeText() {
        tile.resizeText();
    }

    public void setTypeface(MTypFace typeface) {
        tile.setTypeface(typeface);
        tile.resizeText();
    }

    public MTypFace getMTypeFace() {
        return tile.getMTypeFace();
    }

    public void setUnderLine(boolean underLine) {
        tile.setUnderLine(underLine);
    }

    public boolean isUnderLine() {
        return tile.isUnderLine();
    }

    public void setBGTintColor(int color) {
        tile.setBGTintColor(color);
    }

    public void resetDrawable() {
        tile.resetDrawable();
    }

    public void setTextStoken(boolean isTextStoken, float stoken, int stokenColor) {
        tile.setTextStoken(isTextStoken, stoken, stokenColor);
    }

    public float getStokenWidth() {
        return tile.getStokenWidth();
    }

    public void setStokenWidth(float width) {
        tile.setStokenWidth(width);
    }

    public int getStokenColor() {
        return tile.getStokenColor();
    }

    public void setStokenColor(int color) {
        tile.setStokenColor(color);
    }

    public void setTextShadowlayer(float radius, float dx, float dy, int color) {
        tile.setTextShadowlayer(radius, dx, dy, color);
    }

    public float getShadowRadius() {
        return tile.getShadowRadius();
    }

    public void setShadowRadius(float radius) {
        tile.setShadowRadius(radius);
    }

    public float getShadowDx() {
        return tile.getShadowDx();
    }

    public void setShadowDx(float dx) {
        tile.setShadowDx(dx);
    }

    public float getShadowDy() {
        return tile.getShadowDy();
    }

    public void setShadowDy(float dy) {
        tile.setShadowDy(dy);
    }

    public int getShadowColor() {
        return tile.getShadowColor();
    }

    public void setShadowColor(int color) {
        tile.setShadowColor(color);
    }

    public int getShadowAlpha() {
        return tile.getShadowAlpha();
    }

    public void setShadowAlpha(int alpha) {
        tile.setShadowAlpha(alpha);
    }

    @NotNull
    @Override
    public CommonStickerWithSave saveStickerLocal() {
        CommonStickerWithSave save = tile.saveStickerLocal();
        CommonStickerWithSave own = super.saveStickerLocal();
        save.setType(8);
        save.setSticker_Type(8);
        save.setFloatArray(own.getFloatArray());
        save.setWidth(width);
        save.setHeight(height);
        save.setDgAlpha(getAlpha());
        save.setTileRotate(tileRotate);
        save.setTileDistance(tileDistance);
        save.setDrawableTileSize(drawableTileSize);
        return save;
    }
}
