package com.calvora.libs.canvaseditor.listeners

import com.calvora.libs.canvaseditor.stickers.Sticker

/** Asks the screen to open the edit panel for a sticker that was tapped, or to hide it. */
interface EditViewShowListener {
    fun showEditViewShowListener(sticker: Sticker)
    fun hideBottomEditView()
    fun showDrawTextEditListener(sticker: Sticker, isEditing: Boolean)
}
