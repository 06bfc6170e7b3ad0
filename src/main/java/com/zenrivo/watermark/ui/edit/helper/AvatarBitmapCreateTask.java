/*
 * Builds a square avatar image from a photo in the background and puts it into the element being
 * edited. The photo is decoded, its shorter side is scaled down to at most 640 pixels, and the
 * centred square is cropped out. That square is saved under a timestamped name, and the element's
 * image path is set to the file. EditModel.element and EditModel.wmTemplate must be set before the
 * task runs. onPostExecute clears both of them whatever the outcome and passes the result to the
 * listener.
 */
package com.zenrivo.watermark.ui.edit.helper;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.zenrivo.watermark.R;
import com.zenrivo.watermark.interfaces.AvatarCreateInterface;
import com.zenrivo.watermark.model.EditModel;
import com.zenrivo.watermark.template.TemplateData;
import com.zenrivo.watermark.utility.FileUtil;
import com.zenrivo.watermark.utility.PhotoUtil;

public class AvatarBitmapCreateTask extends AsyncTask<Void, Void, Boolean> {
    public String photoPath;
    public Context context;
    public ProgressDialog progressDialog;
    public AvatarCreateInterface listener;

    public AvatarBitmapCreateTask(Context _context, String _photoPath, AvatarCreateInterface _listener) {
        photoPath=_photoPath;
        context=_context;
        listener=_listener;
    }

    @Override
    public void onPreExecute() {
        String msg = context.getString(R.string.tip_avatar_btimap_create);
        progressDialog = ProgressDialog.show(context, "", msg);
    }

    @Override
    public Boolean doInBackground(Void... params) {
        boolean res=true;
        try {
            int reqSize = 640;
            Bitmap originBP = PhotoUtil.decodeSampledBitmapFromFile(photoPath, 900, 900);
            if (originBP == null) {
                return false;
            } else {
                Bitmap scaledBP;
                Bitmap finalBP;
                float w = originBP.getWidth();
                float h = originBP.getHeight();
                float ratio = w / h;
                // For a portrait photo the width is the shorter side, so the crop is vertical. For
                // example, 800x1200 scales to 640x960 and is cropped at y = (960-640)/2 = 160 to a
                // 640x640 square. A 500x750 photo is not scaled and is cropped at y = 125 to
                // 500x500.
                if (ratio < 1) {
                    if (w > reqSize) {
                        w = reqSize;
                        h = w / ratio;
                        scaledBP = PhotoUtil.getScaledBitmap(originBP, (int) w, (int) h);
                        finalBP = Bitmap.createBitmap(scaledBP, 0, (int) ((h - reqSize) / 2), reqSize, reqSize, null, false);
                    } else {
                        scaledBP = PhotoUtil.getScaledBitmap(originBP, (int) w, (int) h);
                        finalBP = Bitmap.createBitmap(scaledBP, 0, (int) ((h - w) / 2), (int) w, (int) w, null, false);
                    }
                } else {
                    if (h > reqSize) {
                        h = reqSize;
                        w = h * ratio;
                        scaledBP = PhotoUtil.getScaledBitmap(originBP, (int) w, (int) h);
                        finalBP = Bitmap.createBitmap(scaledBP, (int) ((w - reqSize) / 2), 0, reqSize, reqSize, null, false);
                    } else {
                        scaledBP = PhotoUtil.getScaledBitmap(originBP, (int) w, (int) h);
                        finalBP = Bitmap.createBitmap(scaledBP, (int) ((w - h) / 2), 0, (int) h, (int) h, null, false);
                    }
                }
                String customPhotoPath = FileUtil.getCustomPhotoPath(context) + "/" + System.currentTimeMillis();
                boolean saved;
                if (PhotoUtil.isPNG(photoPath)) {
                    saved = PhotoUtil.savePhoto2PNG(finalBP, customPhotoPath);
                } else {
                    saved = PhotoUtil.savePhoto2JPG(finalBP, customPhotoPath);
                }
                // Both derived bitmaps are freed after the write, whether or not the save
                // succeeded.
                finalBP.recycle();
                scaledBP.recycle();
                if (saved) {
                    customPhotoPath = TemplateUtils.Scheme.SDABS.wrap(customPhotoPath);
                    // The template is only touched once the file exists. setInit and
                    // setNeedRefresh make the element reload the new image, and the current
                    // template is then recorded in history.
                    EditModel.element.getItemBaseTP().getImgItem().setPath(customPhotoPath);

                    EditModel.element.setInit();
                    EditModel.element.setNeedRefresh(true);
                    TemplateData.instance().addHistoryTemplate(EditModel.wmTemplate);
                    EditModel.element = null;
                } else {
                    return false;
                }
            }
        } catch (Exception e) {
            res = false;
        }
        return res;
    }



    @Override
    public void onPostExecute(Boolean result) {
        progressDialog.dismiss();
        // The shared edit state is cleared on failure too, so no stale element or template is left
        // behind.
        EditModel.element = null;
        EditModel.wmTemplate = null;
        if(listener!=null){
            listener.avatarFinish(result);
        }
    }
}
