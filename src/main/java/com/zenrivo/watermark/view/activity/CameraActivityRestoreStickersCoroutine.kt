package com.zenrivo.watermark.view.activity

import com.calvora.libs.canvaseditor.models.MineWaterMark
import dialog.LoadingDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Restores the stickers of a saved watermark onto the camera canvas while a loading dialog is shown,
 * then dismisses the dialog on the main thread.
 */
internal class CameraActivityRestoreStickersCoroutine(
    private val activity: CameraActivity,
    private val mark: MineWaterMark
) : suspend CoroutineScope.() -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val dialog = LoadingDialog(activity).apply { show() }
        activity.getStickerSaveRecover().restoreShowSticker(
            activity,
            mark,
            activity.cameraCavans,
            activity.stickerContainer
        )
        withContext(Dispatchers.Main, DismissLoadingLambda(dialog))
    }
}
