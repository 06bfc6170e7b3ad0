package com.calvora.libs.canvaseditor.paints;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.calvora.libs.canvaseditor.enums.DrawType;
import com.calvora.libs.canvaseditor.listeners.PaintViewListener;
import com.calvora.libs.canvaseditor.models.DrawObject;
import com.calvora.libs.canvaseditor.stickers.Sticker;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The committed layer of the canvas: draws every entry of paintViewAllStickers in order, leaving
 * out the hidden ones and the sticker that is being edited on the sticker layer, and reports taps.
 */
public class PaintView extends View {
    private List<DrawObject> paintViewAllStickers = new ArrayList<>();
    private final List<DrawObject> hideShowSticker = new ArrayList<>();
    private Sticker editingSticker;
    private final PaintViewListener paintViewListener;
    private final GestureDetector gestureDetector;

    public PaintView(Context context, PaintViewListener listener) {
        super(context);
        this.paintViewListener = listener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                paintViewListener.onClick(e.getX(), e.getY());
                return true;
            }
        });
    }

    public List<DrawObject> getPaintViewAllStickers() {
        return paintViewAllStickers;
    }

    public void setPaintViewAllStickers(List<DrawObject> stickers) {
        paintViewAllStickers = new ArrayList<>(stickers);
    }

    public List<DrawObject> getHideShowSticker() {
        return hideShowSticker;
    }

    public void removeHideStickerWithID(Integer stickerID) {
        Iterator<DrawObject> iterator = hideShowSticker.iterator();
        while (iterator.hasNext()) {
            Sticker sticker = iterator.next().getSticker();
            if (sticker != null && stickerID != null && sticker.getStickerID() == stickerID) {
                iterator.remove();
            }
        }
    }

    public void setEditingSticker(Sticker sticker) {
        editingSticker = sticker;
        invalidate();
    }

    private boolean isHidden(DrawObject drawObject) {
        for (DrawObject hidden : hideShowSticker) {
            if (hidden == drawObject) return true;
            if (hidden.getSticker() != null && drawObject.getSticker() != null
                    && hidden.getSticker().getStickerID() == drawObject.getSticker().getStickerID()) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (DrawObject drawObject : paintViewAllStickers) {
            if (isHidden(drawObject)) continue;
            if (drawObject.getDrawType() == DrawType.PATH && drawObject.getPathAndPaint() != null) {
                canvas.drawPath(drawObject.getPathAndPaint().getPath(), drawObject.getPathAndPaint().getPaint());
            } else if (drawObject.getSticker() != null && drawObject.getSticker() != editingSticker) {
                drawObject.getSticker().draw(canvas, false);
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        paintViewListener.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }
}
