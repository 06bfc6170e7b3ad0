/*
 * Turns preview gestures into CameraX commands for the activity's camera. Pinch scales the current
 * zoom ratio, and double tap toggles between the linear-zoom ends. Single tap starts focus and
 * metering at the touch point and shows a focus marker that a main-looper handler hides after one
 * second. The zoom gestures do nothing until the ZoomState LiveData holds a value.
 */
package com.zenrivo.watermark.view.activity

import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.camera.core.FocusMeteringAction
import androidx.camera.core.ZoomState
import androidx.lifecycle.LiveData
import app.camera.PreviewGestureController

class CameraGestureListener(
    private val zoomStateLiveData: LiveData<ZoomState>,
    private val activity: CameraActivity
) : PreviewGestureController.GestureListener {

    private val hideHandler = Handler(Looper.getMainLooper())
    private val hideFocusRunnable = Runnable { activity.focusImage.visibility = View.GONE }

    override fun onScale2(scaleFactor: Float) {
        zoomStateLiveData.value?.let { zoomState ->
            val zoomRatio = zoomState.zoomRatio
            val camera = activity.mCamera
            // The requested ratio is relative to the current one; for example, ratio 2.0 with
            // scaleFactor 1.1 requests 2.2.
            camera.cameraControl.setZoomRatio(zoomRatio * scaleFactor)
        }
    }

    override fun onLongPress2(x: Float, y: Float) {}

    // 双击：已放大则恢复最小缩放，否则放大到最大
    override fun onDoubleTap2(x: Float, y: Float) {
        zoomStateLiveData.value?.let { zoomState ->
            val zoomRatio = zoomState.zoomRatio
            val minZoomRatio = zoomState.minZoomRatio
            if (zoomRatio > minZoomRatio) {
                val camera = activity.mCamera
                camera.cameraControl.setLinearZoom(0f)
            } else {
                val camera = activity.mCamera
                camera.cameraControl.setLinearZoom(1f)
            }
        }
    }

    // 单击：在点击位置显示对焦框并对焦，1 秒后隐藏对焦框
    override fun onSingleTapConfirmed2(x: Float, y: Float) {
        val previewView = activity.mPreview
        val meteringPoint = previewView.meteringPointFactory.createPoint(x, y)
        val action = FocusMeteringAction.Builder(meteringPoint).build()
        val focusImage = activity.focusImage
        // Centers the marker on the tap, using the width for both axes, and adds the preview's y
        // offset so preview coordinates land in the activity layout.
        focusImage.x = x - focusImage.width / 2
        focusImage.y = y - focusImage.width / 2 + previewView.y
        focusImage.visibility = View.VISIBLE
        
        // Removing the pending hide first restarts the one-second timer when taps repeat.
        hideHandler.removeCallbacks(hideFocusRunnable)
        hideHandler.postDelayed(hideFocusRunnable, 1000)
        
        val camera = activity.mCamera
        camera.cameraControl.startFocusAndMetering(action)
    }
}
