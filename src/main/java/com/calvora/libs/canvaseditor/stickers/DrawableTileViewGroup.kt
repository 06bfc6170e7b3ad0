/*
 * Holds a single DrawTileView that is never added as a child but is drawn directly from this
 * group's onDraw. Construction can throw IOException when the tile asset fails to open.
 */
package com.calvora.libs.canvaseditor.stickers

import android.content.Context
import android.graphics.Canvas
import android.util.Log
import android.widget.FrameLayout

import com.calvora.libs.canvaseditor.models.WMTemplate

import java.io.IOException

class DrawableTileViewGroup : FrameLayout {
    private val TAG = "DrawableTileViewGroup";
    var mContext: Context;
    var drawTileView: DrawTileView;

    @Throws(IOException::class)
    constructor(context: Context, wmTemplate: WMTemplate) : super(context) {
        mContext = context;
        drawTileView = DrawTileView(context, wmTemplate);
        setWillNotDraw(false)
        initView()
    }

    private fun initView() {
    }

    override fun dispatchDraw(canvas: Canvas) {
        // Only logs and never calls super, so any child views added to this group are not drawn by
        // it.
        Log.d(TAG, "dispatchDraw canvas start")
    }

    override fun onDraw(canvas: Canvas) {
        Log.d(TAG, "onDraw canvas start")
        // Draws the same tile view eight times onto the same canvas, with no translation between
        // passes.
        for (i in 0..7) {
            drawTileView.draw(canvas)
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        Log.d(TAG, "onLayout canvas start")
        super.onLayout(changed, left, top, right, bottom)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        this.setMeasuredDimension(widthMeasureSpec, heightMeasureSpec)
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
