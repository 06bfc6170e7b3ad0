package com.calvora.libs.canvaseditor.listeners

import android.view.MotionEvent
import com.calvora.libs.canvaseditor.models.DrawObject
import com.calvora.libs.canvaseditor.stickers.Sticker

/** Events of the sticker layer, handled by the canvas editor. */
interface StickerViewListener {
    fun onAdd(sticker: Sticker)
    fun onRemove()
    fun onDone(obj: DrawObject)
    fun onDrawSticker(obj: DrawObject)
    fun onClickStickerOutside(X: Float, Y: Float)
    fun onSingleClickEvent(e: MotionEvent)
    fun onRotate()
    fun onFlip()
    fun onZoom()
    fun onZoomAndRotate()
    fun onClose(sticker: Sticker)
    fun onTouchEvent(event: MotionEvent)
}
