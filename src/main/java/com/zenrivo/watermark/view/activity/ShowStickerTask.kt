/*
 * Restores a saved watermark for a template onto the current editor while a loading dialog is
 * shown. The record is looked up in MineWaterMarkDataBase on the IO dispatcher by the template id,
 * and the first match is used. Restoring then runs in the caller's context.
 */
package com.zenrivo.watermark.view.activity

import com.calvora.libs.canvaseditor.dao.MineWaterMarkDao
import com.calvora.libs.canvaseditor.dao.MineWaterMarkDataBase
import com.calvora.libs.canvaseditor.models.WMTemplate
import dialog.LoadingDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun CoroutineScope.showSticker(activity: PictureEditActivity, waterMarkTemplate: WMTemplate){
    val progressDialog = LoadingDialog(activity)
    progressDialog.show()
    try {
    var mineWaterMark = withContext(Dispatchers.IO) {
        val id = waterMarkTemplate.templateId?.toInt()
        val db: MineWaterMarkDataBase = MineWaterMarkDataBase.create(activity)
        val dao: MineWaterMarkDao = db.dao
        // A null templateId throws here, and the finally block below still closes the dialog.
        val mineWaterMarkList = dao.getMineWM(id!!)
        mineWaterMarkList.getOrNull(0)
    }

        mineWaterMark?.also {
            activity.getStickerSaveRecover().restoreShowSticker(activity,
                it,activity.canvasEditor,
                activity.addressGroup,
                if (activity.textDragView?.isSelected == true){
                    // When the text drag view is selected, every page editor is passed as well;
                    // otherwise the list is empty.
                    activity.canvasEditorMap.values.toList()
                }else {
                    emptyList()
                }
            )
            withContext(Dispatchers.Main) {
                    progressDialog.dismiss()
            }

        }
    } finally {
        // This runs on a match, on no match and on errors, so the dialog is closed on every way
        // out.
        progressDialog.dismiss()
    }
}
