package com.zenrivo.watermark.view.activity

import app.dialog.LoadingDialog
import com.calvora.libs.canvaseditor.models.MineWaterMark
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun restoreMineWatermark(
    activity: CreateWaterMarkActivity,
    mineWatermark: MineWaterMark
) {
    val loadingDialog = LoadingDialog(activity)
    loadingDialog.show()

    activity.stickerSaveRecover.restoreShowSticker(
        activity,
        mineWatermark,
        activity.stickerContainer,
        activity.addressGroup
    )
    withContext(Dispatchers.Main) {
        loadingDialog.dismiss()
    }
}
