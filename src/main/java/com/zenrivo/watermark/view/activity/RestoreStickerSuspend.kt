/*
 * Reads every saved watermark record and restores the stickers of each one whose thumbPath equals
 * the given key onto the activity's canvas editor and address frame. It then closes the loading
 * dialog on the main thread.
 */
package com.zenrivo.watermark.view.activity

import com.calvora.libs.canvaseditor.dao.MineWaterMarkDao
import com.calvora.libs.canvaseditor.dao.MineWaterMarkDataBase
import com.calvora.libs.canvaseditor.models.MineWaterMark

import dialog.LoadingDialog

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RestoreStickerSuspend(
    private val activity: CreateWaterMarkActivity,
    private val saveTime: String,
    private val progressDialog: LoadingDialog
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {

        val dao: MineWaterMarkDao = MineWaterMarkDataBase.create(activity).dao

        val mineWM: List<MineWaterMark> = dao.all

        for (minwWMs in mineWM) {

            // thumbPath holds the key string that SaveWatermarkSuspend writes, so this compares
            // keys and not file paths; several matching rows would each be restored in turn.
            if (minwWMs.thumbPath == saveTime) {

                activity.getStickerSaveRecover().restoreShowSticker(
                    activity, minwWMs, activity.canvasEditor,
                    activity.addressFrame
                )

            }

        }
        // The dialog is a UI object, so it is dismissed on the main thread, after the loop, even
        // when no row matched.
        withContext(Dispatchers.Main) {

            progressDialog.dismiss()

        }

    }
}
