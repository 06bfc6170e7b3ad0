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

        Drawable.createFromStream(context.assets.open(wmTemplate.path + "/pic.webp"), null)
            ?.let { drawableTile = it }
    }

    override fun onDraw(canvas: Canvas) {
        Log.d("DrawableTileViewGroup", "child onDraw")
        drawableTile.draw(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        this.setMeasuredDimension(
            drawableTile.intrinsicWidth,
            drawableTile.getMinimumHeight()
        )
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
