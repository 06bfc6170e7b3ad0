/*
 * Shows a loading dialog, restores a saved watermark's stickers onto the canvas editor and address
 * frame, then dismisses the dialog on the main dispatcher.
 */
package com.zenrivo.watermark.view.activity

import dialog.LoadingDialog
import com.calvora.libs.canvaseditor.models.MineWaterMark
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun restoreMineWatermark(
    activity: CreateWaterMarkActivity,
    mineWatermark: MineWaterMark
) {
    val loadingDialog = LoadingDialog(activity)
    loadingDialog.show()

    // The restore runs on the caller's dispatcher; only the dismissal switches to Main.
    activity.getStickerSaveRecover().restoreShowSticker(
        activity,
        mineWatermark,
        activity.canvasEditor,
        activity.addressFrame
    )
    withContext(Dispatchers.Main) {
        loadingDialog.dismiss()
    }
}
