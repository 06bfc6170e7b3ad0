/*
 * Looks up the saved watermark rows for the given template's id in the local watermark database
 * and stores the first one, or null, in the shared atomic reference for the caller to read.
 */
package com.zenrivo.watermark.view.activity

import com.calvora.libs.canvaseditor.dao.MineWaterMarkDao
import com.calvora.libs.canvaseditor.dao.MineWaterMarkDataBase
import com.calvora.libs.canvaseditor.models.MineWaterMark
import com.calvora.libs.canvaseditor.models.WMTemplate

import java.util.concurrent.atomic.AtomicReference

import kotlinx.coroutines.CoroutineScope

class LoadMineWatermarkTemplateSuspend(
    private val templateFirst: WMTemplate,
    private val activity: CreateWaterMarkActivity,
    private val mineWaterMarkTemplateObj: AtomicReference<MineWaterMark?>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {

//获取数据

        var localTemplate: WMTemplate? = templateFirst

        var waterID = localTemplate?.templateId?.toInt()


        val dao: MineWaterMarkDao = MineWaterMarkDataBase.create(activity).dao

        // The non-null assertion throws if the template's id was null, so the query only runs with
        // a real id.
        val mineWM: List<MineWaterMark> = dao.getMineWM(waterID!!)


        // Only the first matching row is kept, and an empty result stores null, so readers of the
        // reference must handle a missing record.
        mineWaterMarkTemplateObj.set(mineWM.firstOrNull())

    }
}
