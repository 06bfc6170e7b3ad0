/*
 * Shows a loading dialog and runs the template loader on the IO dispatcher. If the loader produced
 * a watermark, its stickers are restored onto the activity's canvas editor and address frame. The
 * dialog is dismissed on the main thread even when loading throws or the coroutine is cancelled.
 */
package com.zenrivo.watermark.view.activity

import dialog.LoadingDialog
import com.calvora.libs.canvaseditor.models.MineWaterMark
import com.calvora.libs.canvaseditor.models.WMTemplate
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

internal suspend fun loadWatermarkTemplate(
    activity: CreateWaterMarkActivity, watermark: WMTemplate
) {
    // Filled in by the loader that runs on the IO dispatcher
    val result = AtomicReference<MineWaterMark?>()
    val loadingDialog = LoadingDialog(activity)
    loadingDialog.show()
    try {
        withContext(Dispatchers.IO, LoadMineWatermarkTemplateSuspend(watermark, activity, result))
        // A null result means nothing was loaded, so the canvas is left unchanged.
        if (result.get() != null) {
            activity.getStickerSaveRecover().restoreShowSticker(
                activity,
                result.get()!!,
                activity.canvasEditor,
                activity.addressFrame
            )
        }
    } finally {
        // NonCancellable lets this dismissal still switch to Main and run after the calling
        // coroutine has been cancelled.
        withContext(NonCancellable + Dispatchers.Main) {
            loadingDialog.dismiss()
        }
    }

}
