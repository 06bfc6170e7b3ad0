/*
 * Deletes the given marks through the activity's view model, run on the IO dispatcher, and does
 * nothing when there is no view model.
 */
package com.zenrivo.watermark.view.activity

import com.calvora.libs.canvaseditor.models.MineWaterMark

import java.util.ArrayList

class LoadWatermarkListStep (
    private val activity: WaterMarkModelActivity,
    private val marks: ArrayList<MineWaterMark>
) {
    fun invoke() {
        WaterMarkModelActivity.getViewModel(activity)?.let { viewModel ->
            viewModel.deleteMarks(marks)
        }
    }
}
