/*
 * Loads watermark data on the IO dispatcher, then applies it on the main thread; the apply step
 * starts only after loading returns, so it sees the finished list.
 */
package com.zenrivo.watermark.view.activity

import com.calvora.libs.canvaseditor.models.MineWaterMark
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LoadWatermarksTask(
    private val activity: WaterMarkModelActivity,
    private val list: ArrayList<MineWaterMark>
) {
    /**
     * 先在后台线程准备数据, 再切回主线程执行
     */
    suspend fun load() {
        withContext(Dispatchers.IO) { LoadWatermarkListStep(activity, list).invoke() }
        withContext(Dispatchers.Main) { ApplyWatermarkListStep(activity).invoke() }
    }
}
