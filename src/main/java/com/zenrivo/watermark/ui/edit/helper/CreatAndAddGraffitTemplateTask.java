/*
 * Saves a graffiti bitmap as a PNG in the graffiti folder in the background and registers it with
 * EditModel as a graffiti template sized to that image. With no bitmap, the existing file at
 * sourcePath is registered instead, with its size read without decoding pixels. The listener
 * receives code 1 and the written path.
 */
package com.zenrivo.watermark.ui.edit.helper;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.zenrivo.watermark.R;
import com.zenrivo.watermark.WApplication;
import com.zenrivo.watermark.model.EditModel;

import java.io.IOException;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 保存涂鸦图片到本地，并添加涂鸦模板
 *
 */
public class CreatAndAddGraffitTemplateTask extends AsyncTask<Void, Void, Boolean> {
	public Context context;
	public ProgressDialog progressDialog;
	public String filePath;
	public Bitmap bitmap;
	public String sourcePath;
	public boolean hasBitmap = false;
	public SimpleDateFormat timeStampFormat;
	public OnApply listener;

	public CreatAndAddGraffitTemplateTask(Context context, Bitmap bitmap,String sourcePath, OnApply listener) {
		this.context = context;
		this.bitmap = bitmap;
		this.sourcePath = sourcePath;
		this.listener = listener;
		if (bitmap == null) {
			hasBitmap = false;
		}else{
			hasBitmap = true;
		}
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public void onPreExecute() {
		// The target path is built on the UI thread only when there is a bitmap to write; its name
		// is the timestamp to the second plus .png.
		if (hasBitmap) {
			timeStampFormat = new SimpleDateFormat("yyyyMMddHHmmss");
			filePath = WApplication.getGraffitiFile();
			filePath += "/";
			filePath += timeStampFormat.format(new Date());
			filePath += ".png";
		}
		String description = context.getString(R.string.save_graffiti_photo);
		progressDialog = ProgressDialog.show(context, "", description);
	}

	@Override
	public Boolean doInBackground(Void... params) {
		if (hasBitmap) {
			FileOutputStream fileOutputStream;
			try {
				fileOutputStream = new FileOutputStream(filePath);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100,
						fileOutputStream);
				fileOutputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
			// 回收前记下尺寸
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			if (bitmap != null) {
				bitmap.recycle();
			}
			// The template is registered only after the file has been written and closed.
			EditModel.getInstance(context).addGraffitiTemplate(filePath,width,height);
		}else{
			// filePath is null in this branch, so onApplyComplete receives null rather than
			// sourcePath.
			filePath = null;
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(sourcePath, o);
			EditModel.getInstance(context).addGraffitiTemplate(sourcePath,o.outWidth,o.outHeight);
		}
		return true;
	}

	@Override
	public void onPostExecute(Boolean result) {
		progressDialog.dismiss();
		if (listener != null) {
			if (result) {
				listener.onApplyComplete(1, filePath);
			} else {
				listener.onApplyErr(1);
			}
		}
	}

}
