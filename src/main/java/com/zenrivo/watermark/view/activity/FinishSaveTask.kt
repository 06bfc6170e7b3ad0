/*
 * Ends a save by showing a toast, closing the progress dialog, posting EventUpdateSavePic on the
 * default EventBus, opening ResultActivity with the saved paths and finishing the editing screen.
 */
package com.zenrivo.watermark.view.activity

import android.widget.Toast
import com.zenrivo.watermark.model.EventUpdateSavePic
import ui.nativead.LoadingDialog2
import org.greenrobot.eventbus.EventBus
import app.ads.StringRes

fun finishSave(activity: PictureEditActivity, progressDialog: LoadingDialog2, pathList: ArrayList<String>){
    Toast.makeText(activity, activity.getString(
        StringRes.saved
    ),Toast.LENGTH_SHORT).show()
    progressDialog.dismiss()
    EventBus.getDefault().post(EventUpdateSavePic())
    ResultActivity.start(activity, pathList )
    // Finishing comes after ResultActivity is started.
    activity.finish()
}
