/*
 * A type 8 sticker that spans the screen and hands drawing and alpha to an attached
 * DrawableTileViewGroup. Its own drawable is only a transparent background shape set at
 * construction.
 */
package com.calvora.libs.canvaseditor.stickers

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable

import androidx.core.content.ContextCompat

import com.calvora.libs.canvaseditor.R
import com.calvora.libs.canvaseditor.UiUtil
import com.calvora.libs.canvaseditor.models.CommonStickerWithSave
import kotlin.math.roundToInt

class CustomDrawableTextSticker(@field:SuppressLint("StaticFieldLeak") var mContext: Context) :
    Sticker(type = 8) {

    private var drawableField: Drawable? = null
    var drawableTileViewGroup: DrawableTileViewGroup? = null
    init {
        setDrawableField(ContextCompat.getDrawable(mContext, R.drawable.shape_transfarent_background)!!)
    }

    override fun draw(canvas: Canvas, isBottom: Boolean) {
        draw(canvas)
    }

    override fun draw(canvas: Canvas) {
        // Nothing is drawn while drawableTileViewGroup is null.
        drawableTileViewGroup?.draw(canvas)
    }

    override fun getDrawable(): Drawable {
        return drawableField?: throw UninitializedPropertyAccessException("lateinit property drawable has not been initialized")
    }

    override fun setDrawable(drawable: Drawable): Sticker {
        setDrawableField(drawableField = drawable)
        return this
    }

    /**
     * Maps 0-255 to the view's 0f-1f alpha, so 128 becomes about 0.502, and getAlpha rounds it
     * back to 128. Without a group attached, the call has no effect.
     */
    override fun setAlpha(alpha: Int): CustomDrawableTextSticker {
        drawableTileViewGroup?.alpha = alpha / 255f
        return this
    }

    /**
     * Size is the screen size from UiUtil, not the drawable's.
     */
    override fun getWidth(): Int {
        return UiUtil.getScreenWidth(mContext)
    }

    override fun getHeight(): Int {
        return UiUtil.getScreenHeight(mContext)
    }

    override fun saveStickerLocal(): CommonStickerWithSave {
        return CommonStickerWithSave(8)
    }

    override fun cloneSticker() {
    }

    override fun getAlpha(): Int {
        // Requires drawableTileViewGroup to be set; the !! throws otherwise.
        return (drawableTileViewGroup!!.alpha * 255).roundToInt()
    }

    fun setDrawableField(drawableField: Drawable) {
        this.drawableField = drawableField
    }
}
