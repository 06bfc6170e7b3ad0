/*
 * Layer wrapping a finished painting bitmap, typed as EDIT_PAINT like the graffiti layer; it only
 * stores the bitmap.
 */
package com.zenrivo.watermark.ui.edit.data;

import android.graphics.Bitmap;

import com.zenrivo.watermark.bean.EditType;

public class PaintFinishData extends LayerData{
	public Bitmap bitmap;
	public PaintFinishData(Bitmap paintFinishedBitmap) {
		this.bitmap =paintFinishedBitmap;
        layerType = EditType.EDIT_PAINT;
	}
	
	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
	
}
