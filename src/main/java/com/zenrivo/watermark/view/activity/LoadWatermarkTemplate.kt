package com.zenrivo.watermark.view.activity

import app.dialog.LoadingDialog
import com.calvora.libs.canvaseditor.models.MineWaterMark
import com.calvora.libs.canvaseditor.models.WMTemplate
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun loadWatermarkTemplate(
    activity: CreateWaterMarkActivity, watermark: WMTemplate
) {
    // Filled in by the loader that runs on the IO dispatcher
    val result = AtomicReference<MineWaterMark?>()
    val loadingDialog = LoadingDialog(activity)
    loadingDialog.show()
    withContext(Dispatchers.IO, LoadMineWatermarkTemplateSuspend(watermark, activity, result))
    if (result.get() != null) {
        activity.stickerSaveRecover.restoreShowSticker(
            activity,
            result.get()!!,
            activity.stickerContainer,
            activity.addressGroup
        )
    }
    withContext(Dispatchers.Main) {
        loadingDialog.dismiss()
    }

}
