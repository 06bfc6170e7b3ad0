/*
 * Wraps the activity's saveWaterMark as a function value, passing each options binding straight
 * through to it.
 */
package com.zenrivo.watermark.view.activity

import app.binding.OptionsBinding

internal class ExportPicCallback(
    private val activity: CreateWaterMarkActivity
) : (OptionsBinding) -> Unit {

    override fun invoke(options: OptionsBinding) {
        activity.saveWaterMark(options)
    }
}
