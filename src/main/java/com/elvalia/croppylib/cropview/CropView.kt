package com.elvalia.croppylib.cropview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs

/**
 * Shows a bitmap fitted into the view with a crop rectangle over it. Dragging near an edge or a
 * corner moves that edge; dragging inside moves the whole rectangle.
 */
class CropView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private var bitmap: Bitmap? = null
    private val imageMatrix = Matrix()
    private val imageRect = RectF()
    private val cropRect = RectF()
    private val shadePaint = Paint().apply { color = 0x99000000.toInt() }
    private val framePaint = Paint().apply { color = Color.WHITE; style = Paint.Style.STROKE; strokeWidth = 4f }
    private var dragEdges = 0
    private var lastX = 0f
    private var lastY = 0f
    private val touchSlop = 48f

    fun setBitmap(bitmap: Bitmap?) {
        this.bitmap = bitmap
        fitImage()
        invalidate()
    }

    /** The crop rectangle in the bitmap's own pixels. */
    fun getCropRectInBitmap(): RectF {
        val inverse = Matrix()
        imageMatrix.invert(inverse)
        val r = RectF(cropRect)
        inverse.mapRect(r)
        val b = bitmap ?: return r
        r.intersect(0f, 0f, b.width.toFloat(), b.height.toFloat())
        return r
    }

    fun getCroppedBitmap(): Bitmap? {
        val b = bitmap ?: return null
        val r = getCropRectInBitmap()
        val left = r.left.toInt().coerceIn(0, b.width - 1)
        val top = r.top.toInt().coerceIn(0, b.height - 1)
        val width = r.width().toInt().coerceIn(1, b.width - left)
        val height = r.height().toInt().coerceIn(1, b.height - top)
        return Bitmap.createBitmap(b, left, top, width, height)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        fitImage()
    }

    private fun fitImage() {
        val b = bitmap ?: return
        if (width == 0 || height == 0) return
        imageMatrix.setRectToRect(RectF(0f, 0f, b.width.toFloat(), b.height.toFloat()),
            RectF(0f, 0f, width.toFloat(), height.toFloat()), Matrix.ScaleToFit.CENTER)
        imageRect.set(0f, 0f, b.width.toFloat(), b.height.toFloat())
        imageMatrix.mapRect(imageRect)
        cropRect.set(imageRect)
    }

    override fun onDraw(canvas: Canvas) {
        val b = bitmap ?: return
        canvas.drawBitmap(b, imageMatrix, null)
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, cropRect.top, shadePaint)
        canvas.drawRect(imageRect.left, cropRect.bottom, imageRect.right, imageRect.bottom, shadePaint)
        canvas.drawRect(imageRect.left, cropRect.top, cropRect.left, cropRect.bottom, shadePaint)
        canvas.drawRect(cropRect.right, cropRect.top, imageRect.right, cropRect.bottom, shadePaint)
        canvas.drawRect(cropRect, framePaint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                dragEdges = 0
                if (abs(event.x - cropRect.left) < touchSlop) dragEdges = dragEdges or LEFT
                if (abs(event.x - cropRect.right) < touchSlop) dragEdges = dragEdges or RIGHT
                if (abs(event.y - cropRect.top) < touchSlop) dragEdges = dragEdges or TOP
                if (abs(event.y - cropRect.bottom) < touchSlop) dragEdges = dragEdges or BOTTOM
                if (dragEdges == 0 && cropRect.contains(event.x, event.y)) dragEdges = MOVE
                lastX = event.x
                lastY = event.y
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = event.x - lastX
                val dy = event.y - lastY
                lastX = event.x
                lastY = event.y
                if (dragEdges == MOVE) {
                    val mx = dx.coerceIn(imageRect.left - cropRect.left, imageRect.right - cropRect.right)
                    val my = dy.coerceIn(imageRect.top - cropRect.top, imageRect.bottom - cropRect.bottom)
                    cropRect.offset(mx, my)
                } else {
                    if (dragEdges and LEFT != 0) cropRect.left = (cropRect.left + dx).coerceIn(imageRect.left, cropRect.right - touchSlop)
                    if (dragEdges and RIGHT != 0) cropRect.right = (cropRect.right + dx).coerceIn(cropRect.left + touchSlop, imageRect.right)
                    if (dragEdges and TOP != 0) cropRect.top = (cropRect.top + dy).coerceIn(imageRect.top, cropRect.bottom - touchSlop)
                    if (dragEdges and BOTTOM != 0) cropRect.bottom = (cropRect.bottom + dy).coerceIn(cropRect.top + touchSlop, imageRect.bottom)
                }
                invalidate()
            }
        }
        return true
    }

    companion object {
        private const val LEFT = 1
        private const val RIGHT = 2
        private const val TOP = 4
        private const val BOTTOM = 8
        private const val MOVE = 16
    }
}
