package com.calvora.libs.canvaseditor.models

import java.io.Serializable

/**
 * Which fields of an address/time style can't be switched off: the picture styles (index 2 and
 * up) lay out time, weather and address in fixed places; the text-list styles show what is chosen.
 */
data class AddressEditShowData(var index: Int) : Serializable {
    fun showTime(): Boolean = true

    fun showAddress(): Boolean = true

    fun showWeather(): Boolean = true

    /** The picture styles have no place for the coordinates. */
    fun showLat(): Boolean = index < 2

    fun alawaysShowTime(): Boolean = index >= 2

    fun alawaysShowWeather(): Boolean = index >= 2

    fun alwaysShowAddress(): Boolean = index >= 2
}
