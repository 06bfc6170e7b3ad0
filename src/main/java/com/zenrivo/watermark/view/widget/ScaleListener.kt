/*
 * Turns pinch gestures into scale changes on the zoom view. Before each decision it copies the
 * view's matrix into the view's shared values array. Zooming in is refused once the scale passes
 * 5, and a gesture that ends below a scale of 1 returns to 1 around its last focus point.
 */
package com.zenrivo.watermark.view.widget

import android.view.ScaleGestureDetector

/**
 * A simple [ScaleGestureDetector.OnScaleGestureListener] which scales our [ZoomImageView]'s content based on the
 * detector's scale factor.
 *
 *
 * This implementation also stores the current scale in our internal variables and scales back
 * to a scale of 1 when a scale gesture ends below it.
 */
class ScaleListener(private val zoomView: com.zenrivo.watermark.view.widget.ZoomImageView) :
    ScaleGestureDetector.SimpleOnScaleGestureListener() {
    override fun onScale(detector: ScaleGestureDetector): Boolean {
        // Returning false keeps a NaN or infinite factor from ever reaching scaleBy.
        if (detector.scaleFactor.isNaN() || detector.scaleFactor.isInfinite()) return false
        // Index 0 of the copied values is the matrix's MSCALE_X entry, which is read here as the
        // current scale.
        zoomView.zoomMatrix.getValues(zoomView.values)

        // Do not zoom in any further beyond a scale of 5
        if (zoomView.values[0] > 5f && detector.scaleFactor > 1)
            return false
        zoomView.zoomMatrix.getValues(zoomView.values)
        zoomView.setCurrentScale(zoomView.values[0])
        // Only zooming in is blocked past 5, so a pinch out still works at high zoom, and a single
        // step can pass the limit: 4.9 × 1.1 = 5.39.
        zoomView.scaleBy(detector.scaleFactor, detector.focusX, detector.focusY)
        return true
    }

    override fun onScaleEnd(detector: ScaleGestureDetector) {
        super.onScaleEnd(detector)
        zoomView.zoomMatrix.getValues(zoomView.values)
        zoomView.setCurrentScale(zoomView.values[0])
        zoomView.zoomMatrix.getValues(zoomView.values)
        // For example, a pinch released at 0.8 calls scaleTo(1) around the final focus point.
        if (zoomView.values[0] < 1f)
            zoomView.scaleTo(1f, detector.focusX, detector.focusY)
    }
}
