package com.zenrivo.watermark.view.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.widget.OverScroller
import androidx.appcompat.widget.AppCompatImageView

/**
 * An image view whose picture can be pinched ([ScaleListener]), dragged and flung ([FlingRunnable]).
 */
class ZoomImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {
    val zoomMatrix = Matrix()
    private val fitMatrix = Matrix()
    val values = FloatArray(9)
    val scroller = OverScroller(context)
    private var currentScale = 1f
    private val scaleDetector = ScaleGestureDetector(context, ScaleListener(this))
    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, dx: Float, dy: Float): Boolean {
            if (currentScale <= 1f) return false
            moveBy(-dx, -dy)
            return true
        }

        override fun onFling(e1: MotionEvent?, e2: MotionEvent, vx: Float, vy: Float): Boolean {
            if (currentScale <= 1f) return false
            val fling = FlingRunnable(this@ZoomImageView)
            scroller.fling(0, 0, vx.toInt(), vy.toInt(), -width, width, -height, height)
            post(fling)
            return true
        }
    })

    init {
        scaleType = ScaleType.MATRIX
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        fit()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        fit()
    }

    /** The rest state: the picture fitted and centred in the view, which [zoomMatrix] at scale 1 shows. */
    private fun fit() {
        val picture = drawable ?: return
        if (width == 0 || picture.intrinsicWidth <= 0) return
        fitMatrix.setRectToRect(
            RectF(0f, 0f, picture.intrinsicWidth.toFloat(), picture.intrinsicHeight.toFloat()),
            RectF(0f, 0f, width.toFloat(), height.toFloat()), Matrix.ScaleToFit.CENTER
        )
        zoomMatrix.reset()
        currentScale = 1f
        show()
    }

    private fun show() {
        imageMatrix = Matrix(zoomMatrix).apply { preConcat(fitMatrix) }
    }

    fun setCurrentScale(scale: Float) {
        currentScale = scale
    }

    fun moveBy(dx: Float, dy: Float) {
        zoomMatrix.postTranslate(dx, dy)
        show()
    }

    fun scaleBy(factor: Float, focusX: Float, focusY: Float) {
        zoomMatrix.postScale(factor, factor, focusX, focusY)
        show()
    }

    fun scaleTo(scale: Float, focusX: Float, focusY: Float) {
        zoomMatrix.getValues(values)
        scaleBy(scale / values[Matrix.MSCALE_X], focusX, focusY)
        currentScale = scale
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaleDetector.onTouchEvent(event)
        gestureDetector.onTouchEvent(event)
        return true
    }
}
