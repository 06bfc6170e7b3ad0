package animation

import android.animation.ObjectAnimator
import android.view.View

/** A small chain over ObjectAnimator: animate(view).translationY(from, to).duration(ms).start(). */
class ViewAnimator private constructor(private val view: View) {
    private var property = "translationY"
    private var values = floatArrayOf(0f, 0f)
    private var durationMs = 300L

    fun translationX(from: Float, to: Float) = apply { property = "translationX"; values = floatArrayOf(from, to) }

    fun translationY(from: Float, to: Float) = apply { property = "translationY"; values = floatArrayOf(from, to) }

    fun duration(ms: Long) = apply { durationMs = ms }

    fun duration(ms: Int) = duration(ms.toLong())

    fun start() {
        ObjectAnimator.ofFloat(view, property, *values).setDuration(durationMs).start()
    }

    companion object {
        @JvmStatic
        fun animate(view: View) = ViewAnimator(view)
    }
}
