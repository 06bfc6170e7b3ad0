/*
 * Builds a new watermark record keyed by the given saveTime string and stamped with the current
 * time. It fills the record with the saved form of each sticker on the canvas and then inserts it
 * into the local watermark database.
 */
package com.zenrivo.watermark.view.activity

import com.calvora.libs.canvaseditor.dao.MineWaterMarkDao
import com.calvora.libs.canvaseditor.dao.MineWaterMarkDataBase
import com.calvora.libs.canvaseditor.models.MineWaterMark

import kotlinx.coroutines.CoroutineScope

class SaveWatermarkSuspend(
    private val saveTime: String,
    private val activity: CreateWaterMarkActivity
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val mWM = MineWaterMark()

        // The key string goes into thumbPath, which RestoreStickerSuspend matches to find this
        // record again; the numeric saveTime field gets the current time in milliseconds.
        mWM.thumbPath = saveTime

        mWM.saveTime = System.currentTimeMillis()


        for (dObjec in activity.canvasEditor.getStickerList()) {

            val sticker = dObjec.getSticker()

            // Entries without a sticker are skipped, and nothing is added while the items list is
            // null, so a record can be stored with no stickers.
            if (sticker != null) {

                val items = mWM.items
                if (items != null) {
                    items.add(sticker.saveStickerLocal())
                }

            }

        }


        val dao: MineWaterMarkDao = MineWaterMarkDataBase.create(activity).dao
        dao.insert(mWM)
    }
}
