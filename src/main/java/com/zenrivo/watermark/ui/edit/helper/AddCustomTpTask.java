/*
 * Turns a chosen photo into a new custom template in the background. The photo is decoded, resized
 * so that its longer side lies between 360 and 900 pixels, and saved under a timestamped name. A
 * clone of the graffiti template is then pointed at that saved file and registered. A progress
 * dialog is shown before the work starts and dismissed afterwards, and the listener is told
 * whether it succeeded. The new template is also published through the static
 * EditModel.wmTemplate.
 */
package com.zenrivo.watermark.ui.edit.helper;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.zenrivo.watermark.R;
import com.zenrivo.watermark.interfaces.AddCustomInterface;
import com.zenrivo.watermark.model.EditModel;
import com.zenrivo.watermark.template.TPItemBase;
import com.zenrivo.watermark.template.TemplateData;
import com.zenrivo.watermark.template.WMTemplate;
import com.zenrivo.watermark.utility.FileUtil;
import com.zenrivo.watermark.utility.PhotoUtil;

public class AddCustomTpTask extends AsyncTask<Void, Void, Boolean> {

    public String photoPath;
    public Context context;
    public ProgressDialog progressDialog;
    public AddCustomInterface listener;

    public AddCustomTpTask(Context _context, String _photoPath, AddCustomInterface _listener) {
        photoPath=_photoPath;
        context=_context;
        listener=_listener;
    }

    @Override
    public void onPreExecute() {
        String msg = context.getString(R.string.tip_custom_tp_create);
        progressDialog = ProgressDialog.show(context, "", msg);
    }

    @Override
    public Boolean doInBackground(Void... params) {
        boolean res=true;
        try {
            // The decode already bounds the request to 900x900, but the sample size can leave the
            // bitmap outside the range that is enforced below, so it is checked again.
            Bitmap originBP = PhotoUtil.decodeSampledBitmapFromFile(photoPath, 900, 900);
            if (originBP == null) {
                return false;
            }
            float srcW = originBP.getWidth();
            float srcH = originBP.getHeight();
            float ratio = srcW / srcH;
            // A landscape photo is bounded by its width; a portrait or square one by its height.
            // For example, 1800x1200 becomes 900x600, and 200x300 becomes 240x360. A side already
            // in range leaves the bitmap unchanged.
            if(ratio > 1) {
                if(srcW > 900) {
                    srcW = 900;
                    srcH = srcW / ratio;
                    originBP = PhotoUtil.getScaledBitmap(originBP, (int)srcW, (int)srcH);
                } else if(srcW < 360) {
                    srcW = 360;
                    srcH = srcW / ratio;
                    originBP = PhotoUtil.getScaledBitmap(originBP, (int)srcW, (int)srcH);
                }

            } else {
                if(srcH > 900) {
                    srcH = 900;
                    srcW = srcH * ratio;
                    originBP = PhotoUtil.getScaledBitmap(originBP, (int)srcW, (int)srcH);
                } else if(srcH < 360) {
                    srcH = 360;
                    srcW = srcH * ratio;
                    originBP = PhotoUtil.getScaledBitmap(originBP, (int)srcW, (int)srcH);
                }
            }
            // A millisecond timestamp names the file, so files are unique per run as long as two
            // runs don't fall in the same millisecond.
            String customPhotoPath = FileUtil.getCustomPhotoPath(context) + "/" + System.currentTimeMillis();
            if (PhotoUtil.isPNG(photoPath)) {
                PhotoUtil.savePhoto2PNG(originBP, customPhotoPath);
            } else {
                PhotoUtil.savePhoto2JPG(originBP, customPhotoPath);
            }
            // The bitmap is freed once it has been written. srcW and srcH still hold the final
            // size that the template needs.
            originBP.recycle();

            // Any exception up to this point, including one thrown inside createTemplate, leaves
            // EditModel.wmTemplate untouched and reports failure.
            EditModel.wmTemplate = createTemplate(srcW, srcH, customPhotoPath);
        } catch (Exception e) {
            res = false;
        }
        return res;
    }

    @Override
    public void onPostExecute(Boolean result) {
        // The dialog is dismissed before the listener runs, whatever the result.
        progressDialog.dismiss();
        if(listener!=null){
            if(result){
                listener.customTPSuc();
            }else{
                listener.customTPFail();
            }
        }
    }

    /**
     * The template's margins are derived from the saved size against a 1800-pixel reference. For
     * 900x600, top and bottom are (1-600/1800)/2 ≈ 0.333 and left and right are (1-900/1800)/2 =
     * 0.25. Because both sides are at most 900, each margin lies in [0.25, 0.5).
     */
    public final WMTemplate createTemplate(float srcW, float srcH, String customPhotoPath) {
        // The shared graffiti template is cloned so that its own items are not modified.
        WMTemplate wmTemplate = WMTemplateCloneHelper.cloneWMTemplate(TemplateData.instance().getGraffitiTemplate());
        TPItemBase root = wmTemplate.getItems().get(0);
        root.clearColors();
        root.setAspectRatio(srcW / srcH);

        float offset = (1 - srcH / 1800) / 2;
        root.setTop(offset);
        root.setBottom(offset);
        offset = (1 - srcW / 1800) / 2;
        root.setLeft(offset);
        root.setRight(offset);

        // The plain file path is wrapped in the SDABS scheme before it is stored as the first area
        // image's path.
        customPhotoPath = TemplateUtils.Scheme.SDABS.wrap(customPhotoPath);
        root.getAreaItem().getItems().get(0).getImgItem().setPath(customPhotoPath);

        wmTemplate.setTag(101);
        wmTemplate.setState(4);
        // One timestamp string serves as the name suffix, the build time and the last-used time.
        String time = String.valueOf(System.currentTimeMillis());
        wmTemplate.setName("custom" + time);
        wmTemplate.setBuildTime(time);
        wmTemplate.setLastUsedTime(time);

        TemplateData.instance().addCustomTemplate(wmTemplate);
        return wmTemplate;
    }
}
