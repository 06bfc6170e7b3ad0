/*
 * Draws one tile picture, loaded from pic.webp in the template's asset folder and stretched to the
 * view's bounds, and sizes the view to the picture's own dimensions.
 */
package com.calvora.libs.canvaseditor.stickers

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.View

import com.calvora.libs.canvaseditor.models.WMTemplate

import java.io.IOException

class DrawTileView : View {
    var mContext: Context;
    lateinit var drawableTile: Drawable;
    var wmTemplate: WMTemplate


    @Throws(IOException::class)
    constructor(context: Context, wmTemplate: WMTemplate) : super(context) {
        this.wmTemplate = wmTemplate
        mContext = context
        setWillNotDraw(false)

        // The asset stream is closed by use once decoding finishes; a failure to open the asset
        // throws IOException, which the constructor declares.
        context.assets.open(wmTemplate.path + "/pic.webp").use { Drawable.createFromStream(it, null) }
            ?.let { drawableTile = it }
    }

    override fun onDraw(canvas: Canvas) {
        Log.d("DrawableTileViewGroup", "child onDraw")
        drawableTile.setBounds(0, 0, width, height)
        drawableTile.draw(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Measured width is the drawable's intrinsic width and measured height its minimum height,
        // so the parent's measure specs have no effect on the final size.
        this.setMeasuredDimension(
            drawableTile.intrinsicWidth,
            drawableTile.getMinimumHeight()
        )
    }
}
