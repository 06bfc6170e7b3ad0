/*
 * Draws freehand strokes onto an offscreen bitmap that is sized to the view and shown in onDraw.
 * Touches are handled only after setStartDraw(true). ACTION_DOWN, MOVE and UP go to touchStart,
 * touchMove and touchUp, which grow a smoothed path, paint it into the bitmap, and on release hand
 * a copied path and paint to the listener. Each finished gesture widens a running bounding
 * rectangle of all strokes. A GestureDetector reports single taps in every mode. Stickers and
 * stored paths can also be drawn straight into the same bitmap.
 */
package com.calvora.libs.canvaseditor.paints

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import com.calvora.libs.canvaseditor.R
import com.calvora.libs.canvaseditor.UiUtil
import com.calvora.libs.canvaseditor.enums.DrawType
import com.calvora.libs.canvaseditor.listeners.PaintViewListener
import com.calvora.libs.canvaseditor.models.DrawObject
import com.calvora.libs.canvaseditor.models.PathAndPaint
import com.calvora.libs.canvaseditor.stickers.Sticker

import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * 创建 涂鸦画布
 */
class GrafftiPaintView(
    context: Context,
    var paintViewListener: PaintViewListener
) : FrameLayout(context) {
    /**
     * Assigned only in initCanvas, which runs from onSizeChanged; drawing or touching before the
     * first layout throws on access.
     */
    private lateinit var extraCanvas: Canvas
    /**
     * Recreated on every size change, which discards anything drawn before.
     */
    var extraBitmap: Bitmap? = null
    private val drawColor: Int = ResourcesCompat.getColor(resources, android.R.color.white, null)

    // 路径
    private var path: Path = Path().apply { fillType = Path.FillType.WINDING }

    private var motionTouchEventX = 0f
    private var motionTouchEventY = 0f
    private var currentX = 0f
    private var currentY = 0f
    private val touchTolerance = ViewConfiguration.get(context).scaledTouchSlop

    /**
     * 当前所有 涂鸦路径的边框大小
     */
    private var MaxpathRect = RectF(
        UiUtil.getScreenWidth(context).toFloat(),
        UiUtil.getScreenHeight(context).toFloat(),
        0f,
        0f
    )

    /**
     * 是不是正在画画
     */
    private var startDraw = false

    val maxRect: RectF
        get() = MaxpathRect

    fun setStartDraw(startDraw: Boolean) {
        this.startDraw = startDraw
    }

    /**
     * 设置 涂鸦路径的边框大小
     */
    private fun setPathMaxRect(rectF: RectF) {
        // Example: starting from (1080,1920,0,0), bounds (100,200,300,400) give (90,195,310,405).
        // The padding is added again on every call, so each later stroke widens the stored rect by
        // another 10 and 5.
        val l = min(MaxpathRect.left, rectF.left)
        val t = min(MaxpathRect.top, rectF.top)

        val r = max(MaxpathRect.right, rectF.right)
        val b = max(MaxpathRect.bottom, rectF.bottom)

        // Only left and top are clamped at 0; right and bottom are not limited to the view size.
        if (l - 10f < 0) {
            MaxpathRect.left = 0f
        } else {
            MaxpathRect.left = l - 10f
        }
        if (t - 5f < 0) {
            MaxpathRect.top = 0f
        } else {
            MaxpathRect.top = t - 5f
        }
        MaxpathRect.right = r + 10f
        MaxpathRect.bottom = b + 5f
        Log.d("GrafftiPaintView", "setPathMaxRect = $MaxpathRect")
    }

    /**
     * 移动时画路径
     */
    private fun touchMove() {
        val dx = abs(motionTouchEventX - currentX)
        val dy = abs(motionTouchEventY - currentY)

        // Movement smaller than the system touch slop on both axes is ignored. Example: slop 8,
        // current (0,0), touch (20,10) gives quadTo(0,0,10,5), and the current point becomes
        // (20,10).
        if (dx >= touchTolerance || dy >= touchTolerance) {
            path.quadTo(
                currentX,
                currentY,
                (motionTouchEventX + currentX) / 2,
                (motionTouchEventY + currentY) / 2
            )
            currentX = motionTouchEventX
            currentY = motionTouchEventY
            // The whole accumulated path is painted again onto the bitmap on every accepted move.
            extraCanvas.drawPath(path, paint)
            invalidate()
            // Marks that a real stroke happened, so a tap with no movement does not produce a
            // DrawObject.
            isDrawPath = true
        }
    }

    /**
     * 开始画
     */
    private fun touchStart() {
        path.reset()
        path.moveTo(motionTouchEventX, motionTouchEventY)
        currentX = motionTouchEventX
        currentY = motionTouchEventY
    }

    /**
     * 画完了
     */
    private fun touchUp() {
        if (isDrawPath) {
            // Draw the path in the extra bitmap to cache it.
            extraCanvas.drawPath(path, paint)
            // Path and Paint are copied, so the reset below and later mode changes leave the
            // recorded object unchanged.
            val drawObject = DrawObject(PathAndPaint(Path(path), Paint(paint)), null, DrawType.PATH)
            drawPaths.add(drawObject)

            paintViewListener.onTouchUp(drawObject)
        }
        invalidate()

        // The bounds are merged into the running rectangle whether or not a stroke was recorded.
        val rectF = RectF()
        path.computeBounds(rectF, true)
        setPathMaxRect(rectF)
        Log.d("GrafftiPaintView", "path computeBounds = $rectF")

        // Reset path for next touch events
        path.reset()
        isDrawPath = false
    }

    /**
     * 是不是在画画
     */
    private var isDrawPath = false
    private var drawMode: Long = EDIT_MODEL_PEN
    private val drawPaths = mutableListOf<DrawObject>() // Store drawn paths

    /**
     * White stroke 15 px wide with round joins and caps; setModel changes its transfer mode in
     * place.
     */
    val paint = Paint().apply {
        isAntiAlias = true
        isDither = true
        color = drawColor
        style = Paint.Style.STROKE
        strokeJoin = Paint.Join.ROUND
        strokeCap = Paint.Cap.ROUND
        strokeWidth = 15f
    }

    /**
     * Paints into the bitmap only; it is not added to drawPaths and no listener is called.
     */
    fun drawPath(pathAndPaint: PathAndPaint) {
        extraCanvas.drawPath(pathAndPaint.path, pathAndPaint.paint)
        invalidate()
    }

    fun drawSticker(sticker: Sticker) {
        sticker.draw(extraCanvas)
        invalidate()
    }

    fun drawSticker(sticker: Sticker, input: Boolean) {
        sticker.draw(extraCanvas, input)
        invalidate()
    }

    fun initCanvas() {
        // Uses the current view size; Bitmap.createBitmap throws if the width or height is 0.
        extraBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        extraCanvas = Canvas(extraBitmap!!)
        extraCanvas.drawColor(ContextCompat.getColor(context, R.color.transparentStatus))
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Nothing is shown until initCanvas has made the bitmap.
        extraBitmap?.let {
            canvas.drawBitmap(it, 0f, 0f, null)
        }
    }

    override fun onSizeChanged(width: Int, height: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(width, height, oldw, oldh)
        initCanvas()
    }

    private val gestureDetector = GestureDetector(
        context,
        object : GestureDetector.SimpleOnGestureListener() {

            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                paintViewListener.onClick(e.x, e.y)
                return super.onSingleTapConfirmed(e)
            }

        })

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // While drawing is off, events skip the stroke logic but still reach the gesture detector
        // below. Returning true keeps this view as the receiver of the whole gesture.
        if (startDraw) {
            paintViewListener.onTouchEvent(event)
            motionTouchEventX = event.x
            motionTouchEventY = event.y
            when (event.action) {
                MotionEvent.ACTION_DOWN -> touchStart()
                MotionEvent.ACTION_MOVE -> touchMove()
                MotionEvent.ACTION_UP -> touchUp()
            }
        }
        gestureDetector.onTouchEvent(event)

        return true
    }


    fun setModel(drawMode: Long) {
        this.drawMode = drawMode
        // Pen clears the transfer mode. Eraser sets PorterDuff DST_OUT on the shared paint, and
        // strokes copied after the switch keep it. Any other value leaves the paint unchanged.
        when (drawMode) {
            EDIT_MODEL_PEN -> {
                paint.xfermode = null
            }

            EDIT_MODE_ERASER -> {
                paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
            }
        }
    }


    companion object {
        const val EDIT_MODEL_PEN = 1L
        const val EDIT_MODE_ERASER = 2L
    }
}
