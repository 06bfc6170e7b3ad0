package com.calvora.libs.canvaseditor.stickers

import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.drawable.Drawable
import com.calvora.libs.canvaseditor.models.CommonStickerWithSave

/**
 * Base of every sticker on the canvas: its type (1 text, 2 drawable, 3 bitmap, 5 model text,
 * 6 address/time, 8 tile), an id unique in this process, and the matrix that places it.
 */
abstract class Sticker(val type: Int) {
    val stickerType: Int
        get() = type

    val stickerID: Int = nextId++

    var matrix: Matrix = Matrix()

    open var width: Int = 0
    open var height: Int = 0

    abstract fun getDrawable(): Drawable

    abstract fun setDrawable(drawable: Drawable): Sticker

    open fun getAlpha(): Int = 255

    abstract fun setAlpha(alpha: Int): Sticker

    abstract fun draw(canvas: Canvas)

    open fun draw(canvas: Canvas, showBorderStatus: Boolean) {
        draw(canvas)
    }

    /** The sticker's rectangle mapped through its matrix (the axis-aligned box around it). */
    fun getMappedBound(): RectF {
        val bound = RectF(0f, 0f, width.toFloat(), height.toFloat())
        matrix.mapRect(bound)
        return bound
    }

    /** Whether the canvas point lies on the sticker, tested in the sticker's own coordinates. */
    fun contains(x: Float, y: Float): Boolean {
        val inverse = Matrix()
        if (!matrix.invert(inverse)) return false
        val point = floatArrayOf(x, y)
        inverse.mapPoints(point)
        return point[0] >= 0 && point[0] <= width && point[1] >= 0 && point[1] <= height
    }

    /** The placement and look that StickerSaveRecover needs to rebuild this sticker. */
    open fun saveStickerLocal(): CommonStickerWithSave {
        val save = CommonStickerWithSave(type)
        val values = FloatArray(9)
        matrix.getValues(values)
        save.floatArray = values
        save.width = width
        save.height = height
        save.alpha = getAlpha()
        return save
    }

    open fun cloneSticker() {
    }

    companion object {
        private var nextId = 1
    }
}
