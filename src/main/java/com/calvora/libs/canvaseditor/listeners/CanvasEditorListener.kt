package com.calvora.libs.canvaseditor.listeners

import android.view.MotionEvent
import com.calvora.libs.canvaseditor.stickers.Sticker

/** What the canvas editor reports to its screen; every call has an empty default. */
interface CanvasEditorListener {
    fun onTouchEvent(event: MotionEvent?) {}
    fun onEnableUndo(enable: Boolean) {}
    fun onEnableRedo(enable: Boolean) {}
    fun onStickerDone(sticker: Sticker) {}
    fun onEnableStickerEdit(enable: Boolean) {}
    fun onStickerRotate() {}
    fun onStickerFlip() {}
    fun onStickerZoom() {}
    fun onStickerZoomAndRotate() {}
    fun onStickerClickClose() {}
    fun onStickerActive() {}
}
