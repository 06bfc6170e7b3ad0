/*
 * Resets the activity after a deletion: it leaves selection mode, empties the selection, hides the
 * panel, restores the title's bg_edit look and reloads the marks.
 */
package com.zenrivo.watermark.view.activity

import androidx.core.content.ContextCompat

import app.ads.DrawableIds

class ApplyWatermarkListStep (private val activity: WaterMarkModelActivity) {
    fun invoke() {
        activity.adapter.setSelectionMode(false)
        // This is the same list that was just deleted, so it is cleared only now, after the IO
        // step has finished.
        activity.adapter.getSelectedMarks().clear()
        activity.animateBottomBar(false)
        activity.binding.titleText.text = ""
        activity.binding.titleText.background = ContextCompat.getDrawable(
            activity,
            DrawableIds.bg_edit
        )
        WaterMarkModelActivity.getViewModel(activity)?.let { viewModel ->
            viewModel.setUp()
        }
    }
}
