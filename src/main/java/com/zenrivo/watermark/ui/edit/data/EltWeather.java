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
	public float textSize;
	public Paint paint;
	public Bitmap weatherBitmap; // 天气的图标

	public EltWeather(float x, float y, float width, float height, boolean isCanTranslate, boolean isCanRotate, boolean isCanScale,
			boolean isCanMirror, boolean isCanEdit, boolean isCanSaveCache) {
		super(x, y, width, height, isCanTranslate, isCanRotate, isCanScale, isCanMirror, isCanEdit, isCanSaveCache);
	}

	public EltWeather(float x, float y) {
		super(x, y);
	}

	@Override
	public void changeBitmap(float nw, float nh, float pp, float qq, boolean isCansave) {
		width = nw;
		height = nh;
		posX = pp;
		posY = qq;
		
		if (weatherBitmap != null) 
			weatherBitmap.recycle();
		
		if (!isCansave) {
			if (bitmap == null) {
				bitmap = Bitmap.createBitmap((int) width, (int) height, Bitmap.Config.ARGB_8888);
			} else {
				bitmap.eraseColor(0);// Color.TRANSPARENT 圖片背景
				bitmap = PhotoUtil.getScaledBitmap(bitmap, (int) width, (int) height);
			}
			if (paint == null) {
				paint = new Paint();
				paint.setAntiAlias(true);
				paint.setColor(Color.parseColor(elementData.getWeatherItem().getColor()));
			}

			textSize = height * ratio;
			paint.setTextSize(textSize);
			Canvas mCanvas = new Canvas(bitmap);
			weatherBitmap = PhotoUtil.decodeSampledBitmapFromRes(WApplication.wApplication.getResources(), elementData
					.getWeatherItem().weatherId, (int) height, (int) height);
			weatherBitmap = PhotoUtil.getScaledBitmap(weatherBitmap, (int) height, (int) height);
			mCanvas.drawBitmap(weatherBitmap, 0, 0, null);
			mCanvas.drawText(elementData.getWeatherItem().tmp, height, (height + textSize) / 2f, paint);
		} else {
			if (bitmap != null)
				bitmap.recycle();
			bitmap = null;
			weatherBitmap = null;
		}

		points = new float[] { 0.0f, 0.0f, width, 0.0f, width, height, 0.0f, height, width / 2, height / 2 };
		controlPoints = points.clone();
	}

	@Override
	public Bitmap getDrawBitmap(int nEditState) {
		if (!initialized)
			initBitmap();
		if (needRefresh)
			refreshBitmap();
		return bitmap;
	}

	@Override
	public void recycle() {
		elementData = null;
		if (weatherBitmap != null) 
			weatherBitmap.recycle();
		if (bitmap != null)
			bitmap.recycle();

		weatherBitmap = null;
		bitmap = null;
	}

	@Override
	public void initBitmap() {
		initialized = true;
		if (bitmap == null) {
			bitmap = Bitmap.createBitmap((int) width, (int) height, Bitmap.Config.ARGB_8888);
		} else {
			bitmap.eraseColor(0);// Color.TRANSPARENT 圖片背景
		}

		if (paint == null) {
			paint = new Paint();
			paint.setAntiAlias(true);
			paint.setColor(Color.parseColor(elementData.getWeatherItem().getColor()));
			textSize = height * ratio;
			paint.setTextSize(textSize);
		}
		Canvas mCanvas = new Canvas(bitmap);

		weatherBitmap = PhotoUtil.decodeSampledBitmapFromRes(WApplication.wApplication.getResources(), elementData.getWeatherItem().weatherId,
				(int) height, (int) height);
		weatherBitmap = PhotoUtil.getScaledBitmap(weatherBitmap, (int) height, (int) height);
		mCanvas.drawBitmap(weatherBitmap, 0, 0, null);
		mCanvas.drawText(elementData.getWeatherItem().tmp, height, (height + textSize) / 2f, paint);
	}

	@Override
	public void recycleBitmapOnly() {
		if (weatherBitmap != null)
			weatherBitmap.recycle();
		weatherBitmap = null;

		if (bitmap != null)
			bitmap.recycle();
		bitmap = null;
		initialized = false;
	}

	@Override
	public void refreshBitmap() {
		needRefresh = false;
		if (bitmap == null) {
			bitmap = Bitmap.createBitmap((int) width, (int) height, Bitmap.Config.ARGB_8888);
		} else {
			bitmap.eraseColor(0);// Color.TRANSPARENT 圖片背景
		}

		if (paint == null) {
			paint = new Paint();
			paint.setAntiAlias(true);
			paint.setColor(Color.parseColor(elementData.getWeatherItem().getColor()));
			textSize = height * ratio;
			paint.setTextSize(textSize);
		}

		Canvas mCanvas = new Canvas(bitmap);
		if(null != weatherBitmap)
			weatherBitmap.recycle();
		weatherBitmap = PhotoUtil.decodeSampledBitmapFromRes(WApplication.wApplication.getResources(), 
				elementData.getWeatherItem().weatherId, (int) height, (int) height);
		weatherBitmap = PhotoUtil.getScaledBitmap(weatherBitmap, (int) height, (int) height);
		mCanvas.drawBitmap(weatherBitmap, 0, 0, null);
		mCanvas.drawText(elementData.getWeatherItem().tmp, height, (height + textSize) / 2f, paint);
	}

}
