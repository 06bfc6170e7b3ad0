/*
 * Runs in the background to draw each photo's visible watermark layers onto a freshly decoded copy
 * of the image and write the result to disk, then packs the edited layers into new saved
 * templates. doInBackground renders the photo at editIndex first and then the others through
 * renderPhoto, which decodes with loadScaledBitmap, paints with drawGroups and writes with
 * saveBitmapToFile. Written paths go to LocalImageModel's share list and, when saveAsCamera is
 * set, to its saved list. refreshAllEditData then calls combineLayersIntoTemplate, which stores a
 * merged template and draws its thumbnail through saveTemplateThumb. Layer data is switched to
 * each photo's size while it is drawn and restored afterwards, because EditModel's shared state
 * must end as it started.
 */
package com.zenrivo.watermark.ui.edit.helper;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.os.AsyncTask;

import com.zenrivo.watermark.R;
import com.zenrivo.watermark.WApplication;
import com.zenrivo.watermark.bean.PhotosBean;
import com.zenrivo.watermark.bean.TemplateUndoBean;
import com.zenrivo.watermark.bean.TemplateUndoList;
import com.zenrivo.watermark.model.EditModel;
import com.zenrivo.watermark.model.LocalImageModel;
import com.zenrivo.watermark.template.TemplateData;
import com.zenrivo.watermark.template.WMTemplate;
import com.zenrivo.watermark.ui.edit.data.EditData;
import com.zenrivo.watermark.ui.edit.data.EltGroup;
import com.zenrivo.watermark.ui.edit.data.TElement;
import com.zenrivo.watermark.ui.edit.data.TemplateLayer;
import com.zenrivo.watermark.utility.FileUtil;
import com.zenrivo.watermark.utility.PhotoUtil;
import com.zenrivo.watermark.utility.PreferenceUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CombinePhotoTask extends AsyncTask<Void, Void, Boolean> {
	public Context context;
	public ArrayList<PhotosBean> photos;
	public ProgressDialog progressDialog;
	public OnApply applyListener;
	public int editIndex;
	/**
	 * Source image size of the edited photo, read once at construction; doInBackground uses it at
	 * the end to fit that photo's layers back after rendering resized them.
	 */
	public float srcHeight;
	public float srcWidth;
	/**
	 * Output quality from preferences: 2 decodes at full size, 1 caps the shorter side at 1248
	 * pixels, and any other value caps it at 640.
	 */
	public int photoDefinition = 0;
	/**
	 * When set, outputs go to the saved-photo folder instead of the share folder, are also added
	 * to the saved list, and a save event is recorded on completion.
	 */
	public boolean saveAsCamera;

	public CombinePhotoTask(Context context, ArrayList<PhotosBean> photos,
			int editIndex,OnApply applyListener) {
		this.photos = photos;
		this.context = context;
		this.applyListener = applyListener;
		this.editIndex = editIndex;
		saveAsCamera =  PreferenceUtil.get().isSaveAsCarmera();
		photoDefinition = PreferenceUtil.get().getPhotoDefinition();
		srcHeight = EditModel.getInstance(context).getEditData(this.editIndex)
				.getSrcImgHeight();
		srcWidth = EditModel.getInstance(context).getEditData(this.editIndex)
				.getSrcImgWidth();
	}

	/**
	 * 保存模板缩略图
	 */
	public final void saveTemplateThumb(WMTemplate wmTemplate) {
		// Builds a square 700x700 preview: the background drawable is decoded, copied into a
		// mutable ARGB_8888 bitmap so a Canvas can draw on it, and scaled to the size the layer
		// below is built for.
		Bitmap bitmap = PhotoUtil.decodeSampledBitmapFromRes(
				context.getResources(), R.drawable.my_tp_bg, 700, 700);
		bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		bitmap = PhotoUtil.getScaledBitmap(bitmap, 700, 700);
		Canvas srcCanvas = new Canvas(bitmap);
		TemplateLayer temLayer = TemplateLayerConstructor.getInstance()
				.newAndInitTemplateLayer(wmTemplate,
						700, 700, false);
		Paint mPaint = new Paint();
		// Alpha comes from the template's first item only, scaled from a fraction to 0..255; for
		// example 0.5 gives (int)127.5 = 127.
		mPaint.setAlpha((int) (255 * temLayer.getwMTemplate().getItems()
				.get(0).getAlpha()));
		drawGroups(srcCanvas, temLayer.getEltGrouplist(), mPaint);
		// The temporary layer's element bitmaps are recycled right after drawing, since only the
		// composed bitmap is kept.
		temLayer.setwMTemplate(null);
		/***** 回收图片 ****/
		for (EltGroup tempEltGroup : temLayer.getEltGrouplist()) {
			tempEltGroup.recycle();
			ArrayList<TElement> list = tempEltGroup.getGroupList();
			if (list != null) {
				for (TElement element : list) {
					element.recycle();
				}
			}
		}
		temLayer.setEltGrouplist(null);
		/***** 回收图片完成 ****/
		String path = WApplication.getMyTemplateThumb() + "/"
				+wmTemplate.getName();
		// A directory named after the template is created if needed, and the image is written
		// inside it as a file named big, as a lossless PNG.
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
		path += "/big";
		FileOutputStream fileOutputStream = null;
		try {
			fileOutputStream = new FileOutputStream(path);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			// closeStream ignores a null stream, so a failed open still reaches the recycle below.
			closeStream(fileOutputStream);
		}
		if (bitmap != null) {
			bitmap.recycle();
		}
	}

	/**执行合成与保存**/
	@Override
	public Boolean doInBackground(Void... params) {
		try {
			// In batch mode the edit data at editIndex is synchronized before anything is
			// rendered.
			if (EditModel.isBatchEditAll) {
				EditModel.getInstance(context).synchronizelEditData(editIndex);
			} 
	        int index = 0;
			/***********选择列表，只保留当前编辑图**********/
			for (PhotosBean p : photos) {
				if (index != editIndex) {
					p.recycle(); 
				}
				index++;
			}
			/***********回收图片**********/
			final int size = photos.size(); 
			// Cached bitmaps of the edit data at every photo index are released as well.
			for (int i = 0; i < size; i++) {
				EditData editdata = EditModel.getInstance(context)
						.getEditData(i);
				editdata.recycleBitmapOnly(); 
			}
			// The share list is replaced with an empty one, so it ends up holding only paths
			// written by this run.
			LocalImageModel.getInstance(context).setSharePhotoList(
					new ArrayList<String>());
			if (photos == null) {
				return false;
			}
			// A failed render clears this flag but does not stop the loop, so the task can report
			// failure while other photos are still saved.
			boolean allRendered = true;
			// The photo at editIndex is rendered first, so its path is the first entry in the
			// share list.
			if (editIndex < photos.size()) {
				String shareFilePath = renderPhoto(editIndex);
				if (shareFilePath == null) {
					allRendered = false;
				} else {
					if(saveAsCamera){ 
						LocalImageModel.getInstance(context).addSavePhotoNoSelected(
								shareFilePath);
					} 
					LocalImageModel.getInstance(context).getSharePhotoList()
							.add(shareFilePath);
				}
			}
			// With two or more photos, the remaining indexes are rendered in ascending order,
			// skipping editIndex because it is already done.
			if (size > 1) { // 多张合成
				for (int i = 0; i < size; i++) {
					if (i != editIndex) {
						if (photos == null) {
							return false;
						}
						if (i < photos.size()) {
							String savePhotoFilePath = renderPhoto(i);
							if (savePhotoFilePath == null) {
								allRendered = false;
								continue;
							}
							if(saveAsCamera){ 
								LocalImageModel.getInstance(context)
										.addSavePhotoNoSelected(savePhotoFilePath);
							} 
							LocalImageModel.getInstance(context)
									.getSharePhotoList().add(savePhotoFilePath);
						}
					}
				}
			}
			// 切换数据并保存再复原
			refreshAllEditData();
			// 切换数据并保存再复原完后，刷新画布数据
			ArrayList<TemplateLayer> tempLayerDataList = EditModel.getInstance(
					context).getEditData(editIndex).getLayerDataList();
			// renderPhoto resized the edited photo's layers to its rendered bitmap; this loop fits
			// them back to the source width and height captured in the constructor.
			for (TemplateLayer tempTemplateLayer : tempLayerDataList) {
				TemplateLayerConstructor.getInstance()
						.changePhotoRefreshTPData(tempTemplateLayer, srcWidth,
								srcHeight, true);
			}
			return allRendered;
		} catch (Exception e) {
			// Any exception along the way is reported as failure through onPostExecute.
			return false;
		}
	}

	private static void closeStream(FileOutputStream stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public final void drawGroups(Canvas srcCanvas, ArrayList<EltGroup> layerList,
			Paint srcPaint) {
		// Anti-aliasing and bitmap filtering are turned on for every draw on this canvas, which
		// smooths the scaled element bitmaps.
		srcCanvas
				.setDrawFilter(new PaintFlagsDrawFilter(0,
						Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		// Null groups are skipped; each other group draws its bitmap through its own matrix with
		// the shared paint, so all groups get one alpha.
		for (EltGroup tempEltGroup : layerList) {
			if (tempEltGroup == null) {
				continue;
			} else {
				srcCanvas.drawBitmap(tempEltGroup.getDrawBitmap(),
						tempEltGroup.getwMatrix(), srcPaint);
			}
		}
	}

	/**
	 * 在图片上重新绘制各可见图层并保存，返回保存的文件路径。
	 */
	@SuppressLint("SimpleDateFormat")
	public final String renderPhoto(int position) {
		// Releases the bean's bitmap for any photo other than the edited one before a new copy is
		// decoded.
		if (position != editIndex) {// 只保留当前编辑图
			photos.get(position).recycle();
		}
		Bitmap srcPhoto = loadScaledBitmap(photos.get(position).getFilePath());
		// An undecodable file yields null, which doInBackground counts as a failed render.
		if (srcPhoto == null) {
			return null;
		}
		int iw = srcPhoto.getWidth();
		int ih = srcPhoto.getHeight();
		Canvas srcCanvas = new Canvas(srcPhoto);
		Paint mPaint = new Paint();
		/***********临时渲图开始**********/
		ArrayList<TemplateLayer> tempLayerDataList = EditModel.getInstance(
				context).getEditData(position).getLayerDataList();
		// First pass: every visible layer is fitted to the decoded bitmap's width and height, so
		// positions match the output resolution.
		for (TemplateLayer tempTemplateLayer : tempLayerDataList) {
			if (tempTemplateLayer.isVisiable()) {
				TemplateLayerConstructor.getInstance()
						.changePhotoRefreshTPData(tempTemplateLayer, iw, ih,
								true);
			}
		}
		// Second pass: for each visible layer the template data is switched for this photo, a
		// temporary layer is built at output size and drawn, and the switch is undone with the
		// returned undo beans before the next layer. Hidden layers are not drawn.
		for (TemplateLayer tempTemplateLayer : tempLayerDataList) {
			if (tempTemplateLayer.isVisiable()) {
				WMTemplate wMTemplate = tempTemplateLayer.getwMTemplate();
				ArrayList<TemplateUndoBean> templateTemp = TemplateLayerConstructor
						.getInstance().switchTemplateLayer(tempTemplateLayer); // 切换数据按照当前图片保存数据
				TemplateLayer temLayer = TemplateLayerConstructor.getInstance()
						.newAndInitTemplateLayer(wMTemplate,
								iw, ih, false);
				mPaint.setAlpha((int) (255 * tempTemplateLayer.getwMTemplate()
						.getItems().get(0).getAlpha()));
				drawGroups(srcCanvas, temLayer.getEltGrouplist(), mPaint);
				TemplateLayerConstructor.getInstance()
						.undoSwitchTemplateLayer(tempTemplateLayer,
								templateTemp); // 切換回來
				temLayer.setwMTemplate(null);
				/***** 回收图片 ****/
				for (EltGroup tempEltGroup : temLayer.getEltGrouplist()) {
					tempEltGroup.recycle();
					ArrayList<TElement> list = tempEltGroup.getGroupList();
					if (list != null) {
						for (TElement element : list) {
							element.recycle();
						}
					}
				}
				temLayer.setEltGrouplist(null);
				/***** 回收图片完成 ****/
			}
		}
		/***********临时渲图结束**********/
		if (photos == null) {
			return null;
		}
		if (position < photos.size()) {
			// The format follows the source: a PNG source stays PNG and anything else is written
			// as JPEG.
			return saveBitmapToFile(srcPhoto, position,
					PhotoUtil.isPNG(photos.get(position).getFilePath()));
		} else {
			return null;
		}
	}

	public final Bitmap loadScaledBitmap(String filePath) {
		Bitmap bitmap = null;
		int degree = PhotoUtil.readPictureDegree(filePath);
		// Mode 2 decodes at full resolution with no sampling.
		if (photoDefinition == 2) {
			bitmap = BitmapFactory.decodeFile(filePath);
			if (bitmap == null) {
				return null;
			}
			// For 90 and 270 degrees the bitmap is rotated first; both branches then pass a
			// mutable ARGB_8888 copy to enlargerPhoto, so later Canvas drawing works.
			switch (degree) {
			case 90:
			case 270:
				bitmap = PhotoUtil.rotaingImageView(degree, bitmap);
				return PhotoUtil.enlargerPhoto(bitmap.copy(
						Bitmap.Config.ARGB_8888, true));
			default:
				return PhotoUtil.enlargerPhoto(bitmap.copy(
						Bitmap.Config.ARGB_8888, true));
			}
		}

		int setWidth;
		int setHeight;
		if (photoDefinition == 1) {
			setWidth = 1248;
		} else {
			setWidth = 640;
		}

		// A bounds-only decode reads the size without allocating pixels.
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, opts);
		int imageWidth = opts.outWidth;
		int imageHeight = opts.outHeight;
		float whRatio = (float) imageWidth / (float) imageHeight;
		// The shorter side is capped at setWidth and the aspect ratio is kept. With setWidth 1248,
		// a 3000x4000 portrait becomes 1248x1664 (1248 / 0.75) and a 4000x3000 landscape becomes
		// 1664x1248 (1248 * 1.333). Smaller images keep their size.
		if (imageHeight > imageWidth) { // 竖图
			if (imageWidth > setWidth) {
				imageWidth = setWidth;
				imageHeight = (int) (imageWidth / whRatio);
			}
		} else {
			if (imageHeight > setWidth) {
				imageHeight = setWidth;
				imageWidth = (int) (imageHeight * whRatio);
			}
		}

		// inSampleSize is chosen from the target size so a reduced image is decoded, and
		// getScaledBitmap then brings it to the exact target.
		opts.inSampleSize = PhotoUtil.calculateInSampleSize(opts, imageWidth,
				imageHeight);
		opts.inJustDecodeBounds = false;
		bitmap = BitmapFactory.decodeFile(filePath, opts);
		bitmap = PhotoUtil.getScaledBitmap(bitmap, imageWidth, imageHeight);
		if (bitmap == null) {
			return null;
		}
		switch (degree) {
		case 90:
		case 270:
			bitmap = PhotoUtil.rotaingImageView(degree, bitmap);
			return PhotoUtil.enlargerPhoto(bitmap.copy(
					Bitmap.Config.ARGB_8888, true));
		default:
			return PhotoUtil.enlargerPhoto(bitmap.copy(
					Bitmap.Config.ARGB_8888, true));
		}
	}

	@Override
	public void onPostExecute(Boolean result) {
		// Result code 0 identifies this task to the listener; the graffiti and text tasks use 1
		// and 2.
		progressDialog.dismiss();
		if (applyListener != null) {
			if (result) {
				applyListener.onApplyComplete(0);
			} else {
				applyListener.onApplyErr(0);
			}
		}
		// A save event is recorded only when saving to the camera folder.
		if(saveAsCamera){
			WApplication.get().getAnalyticsHelper().onEvent("edit", "save");
		}
	}

	@SuppressLint("SimpleDateFormat")
	public final String saveBitmapToFile(Bitmap bitmap, int position, boolean isPng) {
		// File names are the timestamp to the second followed by the position, so photos from one
		// run don't collide; position 3 gives the timestamp, then 3, then .jpg.
		SimpleDateFormat timeStampFormat = new SimpleDateFormat(
				"yyyyMMddHHmmss");
		String filePath = saveAsCamera ? WApplication.getSavePhotoPH()
				: WApplication.getSharePhotoFile();
		filePath += "/";
		filePath += timeStampFormat.format(new Date());
		filePath += position;
		if (isPng) {
			filePath += ".png";
		} else {
			filePath += ".jpg";
		}
		FileOutputStream fileOutputStream = null;
		try {
			fileOutputStream = new FileOutputStream(filePath);
			if (isPng) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100,
						fileOutputStream);
			} else {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
						fileOutputStream);
			}
			fileOutputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			closeStream(fileOutputStream);
		}
		// The bitmap is recycled after a successful write, so callers must not use it once a path
		// is returned.
		if (bitmap != null) {
			bitmap.recycle();
		}
		return filePath;
	}

	/**
	 * 需要别的图片的更新都临时更新，然后再复原
	 */
	public final void refreshAllEditData() {
		// In batch mode only index 0 is combined, and its layers are first refreshed to that
		// photo's size; otherwise every index is combined without refreshing.
		if (EditModel.isBatchEditAll) {
			combineLayersIntoTemplate(0, true);
		} else {
			final int size = photos.size();
			int i = 0;
			for (; i < size; i++) {
				combineLayersIntoTemplate(i, false);
			}
		}
	}

	/**
	 * 保存进模板包的时候也要替换模板的图层
	 */
	public final void combineLayersIntoTemplate(int index, boolean isRefreshData) {
		EditData editData = EditModel.getInstance(context).getEditData(index);
		WMTemplate target = null;
		// Nothing happens for a missing entry, an index out of range, edit data not flagged for
		// saving, or an empty template list.
		if (editData != null && photos != null && index < photos.size()) {
			if (!editData.isNeedSave()) {// 不需要保存
				return;
			}
			// The photo's size is read bounds-only; if it can't be read, 700x700 is used for
			// refreshing instead.
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(photos.get(index).getFilePath(), o);
			if (editData.getDrawTemplateManger().templateList == null
					|| editData.getDrawTemplateManger().templateList.size() == 0) {
				return;
			}
			// There is one undo list per layer, in layer order, so the restore loop below can
			// match them by index.
			ArrayList<TemplateUndoList> templateUndoLists = new ArrayList<TemplateUndoList>();
			int i = 0;
			ArrayList<TemplateLayer> tempLayerDataList = editData
					.getDrawTemplateManger().templateList;
			for (TemplateLayer tempTemplateLayer : tempLayerDataList) {
				// Each layer's tag and name are logged, and tag 100 is logged as own, which is the
				// tag set on templates created here.
				int tag = tempTemplateLayer.getwMTemplate().getTag();
				String name = tag == 100 ? "own"
						: tempTemplateLayer.getwMTemplate().getName();
				WApplication.get().getAnalyticsHelper()
						.onEvent("element", "wmarktype", tag);
				WApplication.get().getAnalyticsHelper()
						.onEvent("element", "wmarkflag", name);
				if (isRefreshData) {// 刷新模板数据
					if (o.outWidth != 0 && o.outHeight != 0) {
						TemplateLayerConstructor.getInstance()
								.changePhotoRefreshTPData(tempTemplateLayer,
										o.outWidth, o.outHeight, true);
					} else {
						TemplateLayerConstructor.getInstance()
								.changePhotoRefreshTPData(tempTemplateLayer,
										700, 700, true);
					}
				}
				ArrayList<TemplateUndoBean> templateTemp = TemplateLayerConstructor
						.switchTemplateLayer(tempTemplateLayer); // 切换数据按照当前图片保存数据
				TemplateUndoList undoList = new TemplateUndoList();
				undoList.setList(templateTemp);
				templateUndoLists.add(undoList);

				WMTemplate template = null;
				// The first layer's template is cloned as the base, and items of the later layers'
				// templates are cloned and appended, so the result holds every layer's items in
				// order.
				if (i == 0) {
					template = tempLayerDataList.get(0).getwMTemplate();
					target = WMTemplateCloneHelper.cloneWMTemplate(template);
				} else {
					template = tempTemplateLayer.getwMTemplate();
					target.getItems().addAll(
							WMTemplateCloneHelper.cloneWMTemplate(template)
									.getItems());
				}
				// The origin name grows in parts separated by semicolons: a template not in state
				// 2 adds its name in parentheses, and one in state 2 adds its own origin name.
				if (template.getState() != 2) {
					target.setOrgTpName(target.getOrgTpName() + ";" + "("
							+ template.getName() + ")");
				} else {
					target.setOrgTpName(target.getOrgTpName() + ";"
							+ template.getOrgTpName());
				}
				i++;
			}
			String name = System.currentTimeMillis() + "";
			String path = FileUtil
					.getMyTemplateThumbPaht(WApplication.wApplication);
			// While a thumbnail with this name exists, the next counter digit is appended: N, then
			// N0, then N01, then N012.
			int idx = 0;
			while (FileUtil.fileExist(path, name)) {
				name += idx;
				idx++;
			}
			// Marks the merged template with tag 100, state 2 and path __mytp_ before it is
			// registered.
			target.setName(name);
			target.setPath("__mytp_");
			target.setBuildTime(System.currentTimeMillis() + "");
			target.setLastUsedTime(System.currentTimeMillis() + "");
			target.setTag(100);
			target.setState(2);

			TemplateData.instance().addMyTemplate(target);
			// 保存模板缩略图
			saveTemplateThumb(target);
			// 保存完成后，还原模板
			int j = 0;
			// The switched layer data is restored from the undo lists only after the template and
			// its thumbnail are saved.
			for (TemplateLayer tempTemplateLayer : tempLayerDataList) {
				TemplateLayerConstructor.undoSwitchTemplateLayer(
						tempTemplateLayer, templateUndoLists.get(j).getList());
				j++;
			}

		}
	}

	@Override
	public void onPreExecute() {
		// Shows a progress dialog on the UI thread, which onPostExecute dismisses.
		String description = context.getString(R.string.combine_photo);
		progressDialog = ProgressDialog.show(context, "", description);
	}
}
