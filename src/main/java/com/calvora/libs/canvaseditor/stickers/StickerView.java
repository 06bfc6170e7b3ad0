package com.calvora.libs.canvaseditor.stickers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.calvora.libs.canvaseditor.enums.DrawType;
import com.calvora.libs.canvaseditor.listeners.StickerViewListener;
import com.calvora.libs.canvaseditor.models.DrawObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The editing layer: holds the sticker being edited, draws it with a border, moves it with one
 * finger and zooms and rotates it with two. A tap beside it is reported as a click outside.
 */
public class StickerView extends View {
    private final List<Sticker> stickers = new ArrayList<>();
    private Sticker currentSticker;
    private StickerViewListener listener;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;

    private final PointF downPoint = new PointF();
    private final Matrix downMatrix = new Matrix();
    private float oldDistance;
    private float oldRotation;
    private PointF midPoint = new PointF();
    private boolean moved;
    private boolean twoFingers;
    private boolean dragging;

    public StickerView(Context context) {
        super(context);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(3f);
        borderPaint.setColor(Color.WHITE);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setStickerViewListener(StickerViewListener listener) {
        this.listener = listener;
    }

    public Sticker getCurrentSticker() {
        return currentSticker;
    }

    public void setCurrentSticker(Sticker sticker) {
        if (!stickers.contains(sticker)) stickers.add(sticker);
        currentSticker = sticker;
        invalidate();
    }

    public List<Sticker> getAllStickers() {
        return stickers;
    }

    /** Places the sticker in the middle of the layer, shrunk to half the layer when larger. */
    public void addSticker(Sticker sticker) {
        placeSticker(sticker, false);
    }

    /** Places the sticker centred at the bottom of the layer. */
    public void addStickerBottom(Sticker sticker) {
        placeSticker(sticker, true);
    }

    /** Adds the sticker where its own matrix puts it. */
    public void addStickerWithMartix(Sticker sticker) {
        stickers.add(sticker);
        currentSticker = sticker;
        if (listener != null) listener.onAdd(sticker);
        invalidate();
    }

    private void placeSticker(Sticker sticker, boolean bottom) {
        float viewWidth = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        float viewHeight = getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
        float w = Math.max(1, sticker.getWidth());
        float h = Math.max(1, sticker.getHeight());
        float scale = Math.min(1f, Math.min(viewWidth / 2f / w, viewHeight / 2f / h));
        Matrix matrix = sticker.getMatrix();
        matrix.reset();
        matrix.postScale(scale, scale);
        float top = bottom ? viewHeight - h * scale : (viewHeight - h * scale) / 2f;
        matrix.postTranslate((viewWidth - w * scale) / 2f, top);
        addStickerWithMartix(sticker);
    }

    /** Drops the sticker in edit. */
    public void remove() {
        if (currentSticker != null) {
            Sticker removed = currentSticker;
            stickers.remove(removed);
            currentSticker = null;
            if (listener != null) listener.onClose(removed);
        }
        setVisibility(GONE);
        if (listener != null) listener.onRemove();
        invalidate();
    }

    /** Finishes the sticker in edit and hands it on to be committed. */
    public void done() {
        Sticker sticker = currentSticker;
        stickers.clear();
        currentSticker = null;
        setVisibility(GONE);
        if (sticker != null && listener != null) {
            listener.onDone(new DrawObject(null, sticker, DrawType.STICKER));
        }
        invalidate();
    }

    /** Mirrors the sticker in edit around its centre. */
    public void flip() {
        if (currentSticker == null) return;
        RectF bound = currentSticker.getMappedBound();
        currentSticker.getMatrix().postScale(-1f, 1f, bound.centerX(), bound.centerY());
        if (listener != null) listener.onFlip();
        invalidate();
    }

    /** Zooms and rotates the sticker in edit so that its corner follows the touch point. */
    public void zoomAndRotate(MotionEvent event) {
        if (currentSticker == null) return;
        RectF bound = currentSticker.getMappedBound();
        float cx = bound.centerX();
        float cy = bound.centerY();
        float distance = distance(cx, cy, event.getX(), event.getY());
        float rotation = rotation(cx, cy, event.getX(), event.getY());
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            oldDistance = distance;
            oldRotation = rotation;
            downMatrix.set(currentSticker.getMatrix());
        } else if (oldDistance > 0) {
            Matrix matrix = currentSticker.getMatrix();
            matrix.set(downMatrix);
            matrix.postScale(distance / oldDistance, distance / oldDistance, cx, cy);
            matrix.postRotate(rotation - oldRotation, cx, cy);
            if (listener != null) listener.onZoomAndRotate();
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas, sticker == currentSticker);
        }
        if (currentSticker != null) {
            float w = currentSticker.getWidth();
            float h = currentSticker.getHeight();
            float[] corners = {0, 0, w, 0, w, h, 0, h};
            currentSticker.getMatrix().mapPoints(corners);
            for (int i = 0; i < 8; i += 2) {
                canvas.drawLine(corners[i], corners[i + 1], corners[(i + 2) % 8], corners[(i + 3) % 8], borderPaint);
            }
        }
    }

    private static float distance(float x0, float y0, float x1, float y1) {
        return (float) Math.hypot(x1 - x0, y1 - y0);
    }

    private static float rotation(float x0, float y0, float x1, float y1) {
        return (float) Math.toDegrees(Math.atan2(y1 - y0, x1 - x0));
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener != null) listener.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downPoint.set(event.getX(), event.getY());
                moved = false;
                twoFingers = false;
                dragging = currentSticker != null && currentSticker.contains(event.getX(), event.getY());
                if (currentSticker != null) downMatrix.set(currentSticker.getMatrix());
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (currentSticker != null && event.getPointerCount() == 2) {
                    twoFingers = true;
                    oldDistance = distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    oldRotation = rotation(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    midPoint = new PointF((event.getX(0) + event.getX(1)) / 2f, (event.getY(0) + event.getY(1)) / 2f);
                    downMatrix.set(currentSticker.getMatrix());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (distance(downPoint.x, downPoint.y, event.getX(), event.getY()) > touchSlop) moved = true;
                if (currentSticker == null) break;
                Matrix matrix = currentSticker.getMatrix();
                if (twoFingers && event.getPointerCount() >= 2 && oldDistance > 0) {
                    float scale = distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1)) / oldDistance;
                    float angle = rotation(event.getX(0), event.getY(0), event.getX(1), event.getY(1)) - oldRotation;
                    matrix.set(downMatrix);
                    matrix.postScale(scale, scale, midPoint.x, midPoint.y);
                    matrix.postRotate(angle, midPoint.x, midPoint.y);
                    if (listener != null) listener.onZoomAndRotate();
                    invalidate();
                } else if (dragging && !twoFingers) {
                    matrix.set(downMatrix);
                    matrix.postTranslate(event.getX() - downPoint.x, event.getY() - downPoint.y);
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!moved && !twoFingers && listener != null) {
                    if (currentSticker != null && currentSticker.contains(event.getX(), event.getY())) {
                        listener.onSingleClickEvent(event);
                    } else {
                        listener.onClickStickerOutside(event.getX(), event.getY());
                    }
                }
                twoFingers = false;
                dragging = false;
                break;
            default:
                break;
        }
        return true;
    }
}
