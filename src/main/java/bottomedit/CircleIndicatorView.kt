/*
 * Draws a white, shadowed circle whose diameter comes from each setCircleSize call, and hides it
 * after a pause. Each call shows the view, sets the radius and restarts a 1.5-second timer on a
 * main-looper handler. When the timer fires, handleMessage hides the view.
 */
package bottomedit

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import app.net.DensityUtils

class CircleIndicatorView(context: Context) : View(context), Handler.Callback {
    private val circlePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val haloPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var radius: Float = 0f;
    /**
     * Centered on the screen, not on the view, so the circle sits mid-screen only if the view
     * spans the screen from its top-left corner.
     */
    private var centerX = (DensityUtils.getScreenWidth(context) / 2).toFloat()
    private var centerY = (DensityUtils.getScreenHeight(context) / 2).toFloat()
    private var hideHandler = Handler(Looper.getMainLooper(), this)
    private val hideMessageWhat = 1001;

    init {
        setWillNotDraw(false)
    }

    // Hides the indicator when the delayed hide message arrives
    override fun handleMessage(msg: Message): Boolean {
        if (msg.what == hideMessageWhat) {
            this@CircleIndicatorView.visibility = GONE
            return true
        }
        return false
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        circlePaint.color = Color.WHITE
        canvas.drawCircle(centerX, centerY, radius, circlePaint)
    }

    fun setCircleSize(size: Float){
        if (visibility == GONE){
            visibility = VISIBLE
        }

        // The argument is a diameter; e.g. 80 gives radius 40.
        radius = size / 2
        circlePaint.setShadowLayer(15f, 0f, 0f, Color.parseColor("#94000000"))
        invalidate()
        // Dropping the pending message pushes the hide back; calls at 0 and 1000 ms hide the view
        // at 2500 ms.
        if (hideHandler.hasMessages(hideMessageWhat)){
            hideHandler.removeMessages(hideMessageWhat)
        }
        hideHandler.sendEmptyMessageDelayed(hideMessageWhat, 1500)
    }
}
