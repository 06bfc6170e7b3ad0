/*
 * Wraps a GestureDetector whose double-tap callback records where the tap landed and sets tapCount
 * to 1. The slop and offset are stored as given, and the listener is kept alongside the context.
 */
package ui.gesture

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ViewConfiguration

class DoubleTapDetector {

    private val context: Context
    private var enabled = true
    private var active = true
    private var doubleTapListener: DoubleTapListener? = null
    private var detector: GestureDetector? = null
    private var touchSlop = 0
    private var tapCount = 0
    private var lastX = 0f
    private var lastY = 0f
    private var touchOffset = 0

    /**
     * The default slop is twice the device's scaled touch slop, so 24 px becomes 48 px, with an
     * offset of 0.
     */
    constructor(context: Context, listener: DoubleTapListener) : this(
        context, 2 * ViewConfiguration.get(context).scaledTouchSlop, 0,
        listener
    )

    constructor(
        context: Context, touchSlop: Int,
        touchOffset: Int, listener: DoubleTapListener
    ) {
        this.context = context
        this.touchSlop = touchSlop
        this.touchOffset = touchOffset
        doubleTapListener = listener
        detector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onDoubleTap(event: MotionEvent): Boolean {
                lastX = event.x
                lastY = event.y
                tapCount = 1
                // Returning true marks the double tap as consumed.
                return java.lang.Boolean.TRUE
            }
        })
    }

    interface DoubleTapListener {
    }
}
