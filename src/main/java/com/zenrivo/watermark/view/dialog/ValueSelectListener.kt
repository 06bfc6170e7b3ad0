/*
 * Stores the picked position in the shared index holder, then hands the picked text and that same
 * position to the dialog's time update.
 */
package com.zenrivo.watermark.view.dialog

import java.util.concurrent.atomic.AtomicReference

class ValueSelectListener internal constructor(
    private val selectedIndex: AtomicReference<Int?>,
    private val dialog: AddressEditDialog
) : AddressSelectListener {
    override fun onAddressSelected(position: Int, string: String) {
        selectedIndex.set(position)
        dialog.updateTime(string, position)
    }
}
