/*
 * Runs one frame of a fling each time it is posted. It advances the zoom view's shared
 * OverScroller, moves the content by how far the scroller moved since the last frame, and reposts
 * itself until the scroller is finished.
 */
package com.zenrivo.watermark.view.widget

import androidx.core.view.ViewCompat

/**
 * A [Runnable] for posting inertial scrolling/flinging animations to our [ZoomImageView].
 *
 *
 * This is otherwise a very simple implementation around a [android.widget.OverScroller].
 */
class FlingRunnable(private val zoomView: ZoomImageView) : Runnable {
    /**
     * The first frame moves by currX minus lastX, so these should hold the fling's start point
     * before the first run.
     */
    var lastX = 0f
    var lastY = 0f
    override fun run() {
        val scroller = zoomView.scroller
        if (!scroller.isFinished) {
            if (scroller.computeScrollOffset()) {

                val x = scroller.currX
                val y = scroller.currY

                // Move by the distance scrolled since the last frame
                zoomView.moveBy((x - lastX), (y - lastY))

                lastX = x.toFloat()
                lastY = y.toFloat()

                ViewCompat.postOnAnimation(zoomView, this)
            }
        }
    }

}
