package com.calvora.libs.canvaseditor.models

import java.io.Serializable

/**
 * One address/time watermark style: its kind (1 text list, 2 picture layout), the layout it
 * inflates, the demo thumbnail under addressModelthumb/ and which fields it always shows.
 */
data class AddressViewData(
    var type: Int,
    var resource: Int,
    var demoBg: String,
    var showData: AddressEditShowData
) : Serializable
