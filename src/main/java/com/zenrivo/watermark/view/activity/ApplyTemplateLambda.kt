/*
 * Shows a loading dialog and looks up the saved watermark whose id matches the template's id on
 * the IO dispatcher. When one is found, it restores its stickers onto the activity's canvas and
 * sticker container, then dismisses the dialog on the main thread.
 */
package com.zenrivo.watermark.view.activity

import com.calvora.libs.canvaseditor.dao.MineWaterMarkDataBase
import com.calvora.libs.canvaseditor.models.MineWaterMark
import com.calvora.libs.canvaseditor.models.WMTemplate
import dialog.LoadingDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ApplyTemplateLambda(
    private val activity: CameraActivity,
    private val template: WMTemplate
) : suspend (CoroutineScope) -> Unit {
    
    override suspend fun invoke(scope: CoroutineScope) {
        var mineWaterMark: MineWaterMark? = null
        val loadingDialog = LoadingDialog(activity)
        loadingDialog.show()
        
        // The database query runs on the IO dispatcher. Only the first matching row is kept, so an
        // empty result leaves mineWaterMark null and skips the restore.
        withContext(Dispatchers.IO) {
            val templateId = template.templateId
            val id: Int? = templateId?.toInt()
            val dao = MineWaterMarkDataBase.create(activity).dao
            val mineWM = dao.getMineWM(id!!)
            mineWaterMark = mineWM.firstOrNull()
        }
        
        if (mineWaterMark != null) {
            activity.getStickerSaveRecover().restoreShowSticker(
                activity,
                mineWaterMark!!,
                activity.cameraCavans,
                activity.stickerContainer
            )
        }
        // The dialog is dismissed whether or not a watermark was found.
        withContext(Dispatchers.Main) {
            loadingDialog.dismiss()
        }
    }
}
