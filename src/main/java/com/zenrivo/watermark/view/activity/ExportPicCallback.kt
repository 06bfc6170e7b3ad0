package com.zenrivo.watermark.view.activity

import app.binding.DialogSaveWatermarkBinding

internal class ExportPicCallback(
    private val activity: CreateWaterMarkActivity
) : (DialogSaveWatermarkBinding) -> Unit {

    override fun invoke(options: DialogSaveWatermarkBinding) {
        activity.exportPic(options)
    }
}
