package com.calvora.libs.canvaseditor.models;

import com.calvora.libs.canvaseditor.enums.DrawType;
import com.calvora.libs.canvaseditor.stickers.Sticker;

/** One entry of the canvas history: a stroke (PATH) or a placed sticker (STICKER). */
public class DrawObject {
    private PathAndPaint pathAndPaint;
    private Sticker sticker;
    private DrawType drawType;

    public DrawObject(PathAndPaint pathAndPaint, Sticker sticker, DrawType drawType) {
        this.pathAndPaint = pathAndPaint;
        this.sticker = sticker;
        this.drawType = drawType;
    }

    public PathAndPaint getPathAndPaint() {
        return pathAndPaint;
    }

    public void setPathAndPaint(PathAndPaint pathAndPaint) {
        this.pathAndPaint = pathAndPaint;
    }

    public Sticker getSticker() {
        return sticker;
    }

    public void setSticker(Sticker sticker) {
        this.sticker = sticker;
    }

    public DrawType getDrawType() {
        return drawType;
    }

    public void setDrawType(DrawType drawType) {
        this.drawType = drawType;
    }
}
