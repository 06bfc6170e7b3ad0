/*
 * A type 5 sticker that draws a template drawable at its intrinsic size, with one TextSticker per
 * WMTemplate item laid over it. Item fractions become pixel rectangles once, at construction. The
 * drawable and the text stickers are both drawn under this sticker's matrix.
 */
package com.calvora.libs.canvaseditor.stickers

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable

import com.calvora.libs.canvaseditor.models.CommonStickerWithSave
import com.calvora.libs.canvaseditor.models.WMTemplate

class CustomDrawableSticker(private val context: Context, drawable: Drawable, wmTemplate: WMTemplate) :
    Sticker(type = 5) {

    private var drawableField: Drawable? = null
    private val realBounds: Rect

    private var textStickers: MutableList<TextSticker> = mutableListOf()

    /**
     * Order matters here. textStickers is initialised above this block, and the drawable is set
     * before realBounds because width and height read its intrinsic size.
     */
    init {
        setDrawableField(drawableField = drawable)
        realBounds = Rect(0, 0, width, height)
        wmTemplate.items?.let {
            for (data in it) {
                // Item edges are multiplied by the drawable size and truncated. For example,
                // 1000x500 with left 0.1, top 0.2, right 0.5 and bottom 0.4 gives Rect(100, 100,
                // 500, 200), a 400x100 GradientDrawable, and a text sticker moved to (100, 100).
                val rect = Rect((data.left * width).toInt(), (data.top * height).toInt(), (data.right * width).toInt(), (data.bottom * height).toInt())
                val d = GradientDrawable()
                d.setSize(rect.right - rect.left, rect.bottom - rect.top)
                val textSticker = TextSticker(context, d)
                textSticker.matrix.postTranslate(rect.left.toFloat(), rect.top.toFloat())
                textStickers.add(textSticker)
            }
        }
    }



    override fun draw(canvas: Canvas, isBottom: Boolean) {
        this.draw(canvas)
    }

    override fun draw(canvas: Canvas) {
        canvas.save()
        canvas.concat(matrix)
        drawable.bounds = realBounds
        drawable.draw(canvas)
        canvas.restore()

        canvas.save()
        canvas.concat(matrix)
        // Text stickers are drawn after the base drawable, so they appear above it.
        if (textStickers.size > 0) {
            for (textSticker in textStickers) {
                textSticker.draw(canvas)
            }
        }
        canvas.restore()
    }

    override fun getDrawable(): Drawable {
        return drawableField?: throw UninitializedPropertyAccessException("lateinit property drawable has not been initialized")
    }

    /**
     * realBounds follows the new drawable's size. Text sticker positions computed at construction
     * are not recomputed.
     */
    override fun setDrawable(drawable: Drawable): Sticker {
        setDrawableField(drawableField = drawable)
        realBounds.set(0, 0, width, height)
        return this
    }

    /**
     * The alpha argument is ignored; getAlpha reports the drawable's own alpha.
     */
    override fun setAlpha(alpha: Int): CustomDrawableSticker {
        return this
    }

    override fun getWidth(): Int {
        return drawable.intrinsicWidth
    }

    override fun getHeight(): Int {
        return drawable.intrinsicHeight
    }

    override fun saveStickerLocal(): CommonStickerWithSave {
        return CommonStickerWithSave(2)
    }

    override fun cloneSticker() {
    }

    override fun getAlpha(): Int {
        return drawable.alpha
    }

    fun setDrawableField(drawableField: Drawable) {
        this.drawableField = drawableField
    }
}
