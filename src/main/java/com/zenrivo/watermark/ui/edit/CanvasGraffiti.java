/*
 * Touch-driven drawing surface that forwards every stroke and history operation to a PaintManger
 * and then redraws. Until init supplies the manager, onDraw paints nothing. Touches and the helper
 * methods use the manager without a null check. Each stroke takes its color and width from
 * EditModel at the moment the finger goes down.
 */
package com.zenrivo.watermark.ui.edit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zenrivo.watermark.model.EditModel;
import com.zenrivo.watermark.ui.edit.helper.PaintManger;

public class CanvasGraffiti extends View {
	public final String TAG = "canvasview";
	public PaintManger paintManger;
	public boolean hasInit = false; // 是否初始化了
	public Handler wHandler;
	public Bitmap curPaintBm;
	/**
	 * These are passed to drawPaintBitmap as the drawing size. This class never assigns them, so
	 * the manager receives 0 unless a caller sets them.
	 */
	public int width,height;

	public CanvasGraffiti(Context context) {
		super(context);
	}

	public CanvasGraffiti(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CanvasGraffiti(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}


	public void init(PaintManger p) {
		this.hasInit = true;
		paintManger = p;
	}

	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (!hasInit) {
			return;
		}
		if (paintManger != null) {
			paintManger.drawPaintBitmap(canvas,width,height);
		}

	}

	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

	}

	public void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouchEvent(MotionEvent event) {

		float x = event.getX();
		float y = event.getY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Starting a new stroke empties goBackList, which the bottom bar's go icon checks for.
			paintManger.goBackList.clear();
			paintManger.start(x, y, EditModel.paintColor, EditModel.pointSize);
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			paintManger.move(x, y);
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			paintManger.up(x, y);
			invalidate();
			break;
		}
		// Returning true for every action, including unhandled ones, keeps the rest of the
		// gesture's move and up events coming to this view.
		return true;
	}

	public Bitmap finishDrawPoints() {
		return paintManger.finishPain();

	}

	public void backupPath() {
		paintManger.backupPath();
		// postInvalidate rather than invalidate lets these history operations be called off the UI
		// thread.
		postInvalidate();
	}

	public void goPath() {
		paintManger.goPath();
		postInvalidate();
	}

	public void clearPaths() {
		paintManger.clearPaths();
		postInvalidate();
	}

	public void useEraser() {
		// Unlike the path operations, the mode switches do not request a redraw.
		paintManger.useEraser();

	}

	public void usePaint() {
		paintManger.usePaint();
	}

}
