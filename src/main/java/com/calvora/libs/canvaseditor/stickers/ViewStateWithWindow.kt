package com.calvora.libs.canvaseditor.stickers

/** Told when an address/time view leaves the window. */
interface ViewStateWithWindow {
    fun leaveWindow()
}
