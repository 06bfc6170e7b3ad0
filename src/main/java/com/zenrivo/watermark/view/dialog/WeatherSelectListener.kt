/*
 * Reacts to an index pick by reading the stored weather text and passing it, with that index, to
 * the dialog's weather update.
 */
package com.zenrivo.watermark.view.dialog

import com.calvora.libs.canvaseditor.dao.SpAddressUtil

class WeatherSelectListener internal constructor(
    private val dialog: AddressEditDialog
) : OnIndexSelectedListener {
    override fun onIndexSelected(position: Int) {
        val weather = SpAddressUtil.sInstance.getWeather(dialog.requireContext())
        dialog.updateWeather(weather, position)
    }
}
