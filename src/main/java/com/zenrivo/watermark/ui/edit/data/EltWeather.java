/*
 * Watermark element that draws a weather icon followed by a temperature string, both taken from
 * the template's weather item. Each drawing path (changeBitmap on resize, initBitmap on first
 * draw, refreshBitmap when needRefresh is set) clears or creates the element bitmap. It then
 * decodes the icon as a wHeight-sized square at the left edge and draws the text to its right.
 * getDrawBitmap chooses between initBitmap and refreshBitmap from the bitmapInited and needRefresh
 * flags. recycleBitmapOnly clears bitmapInited so the next draw rebuilds, while recycle also drops
 * itemBaseTP.
 */
package com.zenrivo.watermark.ui.edit.data;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.zenrivo.watermark.WApplication;
import com.zenrivo.watermark.utility.PhotoUtil;

/**
 * 天气水印
 *
 */
public class EltWeather extends TElement {
	/** 文字大小占总高度的比例 */
	public final float ratio = 0.38f;
	/**
	 * Text size in pixels, ratio times wHeight; changeBitmap recomputes it on every resize, but
	 * initBitmap and refreshBitmap set it only when they create paint.
	 */
	public float textSize;
	public Paint paint;
	public Bitmap weatherBitmap; // 天气的图标

	public EltWeather(float x, float y, float wWidth, float wHeight, boolean isCanTranslate, boolean isCanRotate, boolean isCanScale,
			boolean isCanMirror, boolean isCanEdit, boolean isCanSaveCache) {
		super(x, y, wWidth, wHeight, isCanTranslate, isCanRotate, isCanScale, isCanMirror, isCanEdit, isCanSaveCache);
	}

	public EltWeather(float x, float y) {
		super(x, y);
	}

	@Override
	public void changeBitmap(float nw, float nh, float pp, float qq, boolean isCansave) {
		wWidth = nw;
		wHeight = nh;
		photoWidth = pp;
		photoHeight = qq;
		
		// The old icon is released on every call, whether or not the element is redrawn below.
		if (weatherBitmap != null) 
			weatherBitmap.recycle();
		
		if (!isCansave) {
			if (bitmap == null) {
				bitmap = Bitmap.createBitmap((int) wWidth, (int) wHeight, Bitmap.Config.ARGB_8888);
			} else {
				bitmap.eraseColor(0);// Color.TRANSPARENT 圖片背景
				// Resizes the cleared bitmap to the new element size so the drawing below fits
				// wWidth by wHeight.
				bitmap = PhotoUtil.getScaledBitmap(bitmap, (int) wWidth, (int) wHeight);
			}
			if (paint == null) {
				paint = new Paint();
				paint.setAntiAlias(true);
				// The colour is read only when paint is first created, so later changes to the
				// weather item's colour do not reach an existing paint.
				paint.setColor(Color.parseColor(itemBaseTP.getWeatherItem().getColor()));
			}

			// For example, wHeight 100 gives textSize 38; the icon then fills x 0..100 and the
			// text baseline sits at (100+38)/2 = 69, roughly centring the text vertically.
			textSize = wHeight * ratio;
			paint.setTextSize(textSize);
			Canvas mCanvas = new Canvas(bitmap);
			weatherBitmap = PhotoUtil.decodeSampledBitmapFromRes(WApplication.wApplication.getResources(), itemBaseTP
					.getWeatherItem().weatherId, (int) wHeight, (int) wHeight);
			weatherBitmap = PhotoUtil.getScaledBitmap(weatherBitmap, (int) wHeight, (int) wHeight);
			mCanvas.drawBitmap(weatherBitmap, 0, 0, null);
			mCanvas.drawText(itemBaseTP.getWeatherItem().tmp, wHeight, (wHeight + textSize) / 2f, paint);
		} else {
			if (bitmap != null)
				bitmap.recycle();
			bitmap = null;
			weatherBitmap = null;
		}

		// Four corners clockwise from top-left plus the centre, as x,y pairs in element space;
		// desPoints starts as a copy so it can be transformed separately.
		srcPoints = new float[] { 0.0f, 0.0f, wWidth, 0.0f, wWidth, wHeight, 0.0f, wHeight, wWidth / 2, wHeight / 2 };
		desPoints = srcPoints.clone();
	}

	@Override
	public Bitmap getDrawBitmap(int nEditState) {
		// nEditState is not read; the result is the stored element bitmap after any pending init
		// or refresh.
		if (!bitmapInited)
			initBitmap();
		if (needRefresh)
			refreshBitmap();
		return bitmap;
	}

	@Override
	public void recycle() {
		// itemBaseTP is cleared too, so it must be set again before any later draw reads the
		// weather item.
		itemBaseTP = null;
		if (weatherBitmap != null) 
			weatherBitmap.recycle();
		if (bitmap != null)
			bitmap.recycle();

		weatherBitmap = null;
		bitmap = null;
	}

	@Override
	public void initBitmap() {
		bitmapInited = true;
		if (bitmap == null) {
			bitmap = Bitmap.createBitmap((int) wWidth, (int) wHeight, Bitmap.Config.ARGB_8888);
		} else {
			bitmap.eraseColor(0);// Color.TRANSPARENT 圖片背景
		}

		if (paint == null) {
			paint = new Paint();
			paint.setAntiAlias(true);
			paint.setColor(Color.parseColor(itemBaseTP.getWeatherItem().getColor()));
			textSize = wHeight * ratio;
			paint.setTextSize(textSize);
		}
		Canvas mCanvas = new Canvas(bitmap);

		if (weatherBitmap != null)
			weatherBitmap.recycle();
		weatherBitmap = PhotoUtil.decodeSampledBitmapFromRes(WApplication.wApplication.getResources(), itemBaseTP.getWeatherItem().weatherId,
				(int) wHeight, (int) wHeight);
		weatherBitmap = PhotoUtil.getScaledBitmap(weatherBitmap, (int) wHeight, (int) wHeight);
		mCanvas.drawBitmap(weatherBitmap, 0, 0, null);
		mCanvas.drawText(itemBaseTP.getWeatherItem().tmp, wHeight, (wHeight + textSize) / 2f, paint);
	}

	@Override
	public void recycleBitmapOnly() {
		if (weatherBitmap != null)
			weatherBitmap.recycle();
		weatherBitmap = null;

		if (bitmap != null)
			bitmap.recycle();
		bitmap = null;
		// Clearing the flag makes the next getDrawBitmap call rebuild through initBitmap, while
		// paint and itemBaseTP are kept.
		bitmapInited = false;
	}

	@Override
	public void refreshBitmap() {
		needRefresh = false;
		if (bitmap == null) {
			bitmap = Bitmap.createBitmap((int) wWidth, (int) wHeight, Bitmap.Config.ARGB_8888);
		} else {
			bitmap.eraseColor(0);// Color.TRANSPARENT 圖片背景
		}

		if (paint == null) {
			paint = new Paint();
			paint.setAntiAlias(true);
			paint.setColor(Color.parseColor(itemBaseTP.getWeatherItem().getColor()));
			textSize = wHeight * ratio;
			paint.setTextSize(textSize);
		}

		Canvas mCanvas = new Canvas(bitmap);
		if(null != weatherBitmap)
			weatherBitmap.recycle();
		weatherBitmap = PhotoUtil.decodeSampledBitmapFromRes(WApplication.wApplication.getResources(), 
				itemBaseTP.getWeatherItem().weatherId, (int) wHeight, (int) wHeight);
		weatherBitmap = PhotoUtil.getScaledBitmap(weatherBitmap, (int) wHeight, (int) wHeight);
		mCanvas.drawBitmap(weatherBitmap, 0, 0, null);
		mCanvas.drawText(itemBaseTP.getWeatherItem().tmp, wHeight, (wHeight + textSize) / 2f, paint);
	}

}
