/*
 * Supplies the fixed catalogue of address-and-time watermark templates, each pairing a layout
 * resource, a preview image asset name and an AddressEditShowData index.
 */
package com.calvora.libs.canvaseditor.dao

import com.calvora.libs.canvaseditor.R
import com.calvora.libs.canvaseditor.models.AddressEditShowData
import com.calvora.libs.canvaseditor.models.AddressViewData

/**@description 地址时间模板数据
 */
object AddressTimeDataProvider {
    fun getAddressTimeList(): List<AddressViewData> {
        // Builds a new list on each call; the AddressEditShowData argument runs 0 to 5 in list
        // order, so inserting or reordering entries shifts the index each entry carries.
        return listOf(
            AddressViewData(1, R.layout.view_address_edit, "address_model_normal.webp", AddressEditShowData(0)),
            AddressViewData(1, R.layout.view_address_dark, "address_model_dark.webp", AddressEditShowData(1)),
            AddressViewData(2, R.layout.view_address_model_1, "address_model_1.webp", AddressEditShowData(2)),
            AddressViewData(2, R.layout.view_address_model_2, "address_model_2.webp", AddressEditShowData(3)),
            AddressViewData(2, R.layout.view_address_model_3, "address_model_3.webp", AddressEditShowData(4)),
            AddressViewData(2, R.layout.view_address_model_4, "address_model_4.webp", AddressEditShowData(5)),
        )
    }
}
