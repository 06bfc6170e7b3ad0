/*
 * Restores a saved watermark's stickers onto the editor while a loading dialog is shown. The
 * canvasEditorMap values are passed only when textDragView is selected, otherwise an empty list.
 * The dialog is dismissed on the main dispatcher once the restore call returns.
 */
package com.zenrivo.watermark.view.activity

import dialog.LoadingDialog
import com.calvora.libs.canvaseditor.models.MineWaterMark
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RestoreStickersTask(
	private val activity: PictureEditActivity, private val mark: MineWaterMark
) {
    suspend operator fun invoke() {
        val loadingDialog = LoadingDialog(activity)
        loadingDialog.show()
        activity.getStickerSaveRecover().restoreShowSticker(
            activity,
            mark,
            activity.canvasEditor,
            activity.stickerContainer(),
            if (activity.textDragView?.isSelected == true) activity.canvasEditorMap.values.toList() else emptyList()
        )
        withContext(Dispatchers.Main) { loadingDialog.dismiss() }
    }
}
