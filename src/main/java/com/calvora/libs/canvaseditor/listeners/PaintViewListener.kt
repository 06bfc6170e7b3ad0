package com.calvora.libs.canvaseditor.listeners

import android.view.MotionEvent
import com.calvora.libs.canvaseditor.models.DrawObject

/** Events of the paint layer: touches, a finished stroke and a tap. */
interface PaintViewListener {
    fun onTouchEvent(event: MotionEvent)
    fun onTouchUp(o: DrawObject)
    fun onClick(x: Float, y: Float)
}
