package animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.view.View

/** A small chain over ObjectAnimator: animate(view).translationY(from, to).duration(ms).start(), with onStop called at the end; a view not made yet is left alone. */
class ViewAnimator private constructor(private val view: View?) {
    private var property = "translationY"
    private var values = floatArrayOf(0f, 0f)
    private var durationMs = 300L
    private var stopListener: (() -> Unit)? = null

    fun translationX(from: Float, to: Float) = apply { property = "translationX"; values = floatArrayOf(from, to) }

    fun translationY(from: Float, to: Float) = apply { property = "translationY"; values = floatArrayOf(from, to) }

    fun duration(ms: Long) = apply { durationMs = ms }

    fun duration(ms: Int) = duration(ms.toLong())

    fun onStop(listener: () -> Unit) = apply { stopListener = listener }

    fun start() = apply {
        if (view == null) return@apply
        val animator = ObjectAnimator.ofFloat(view, property, *values).setDuration(durationMs)
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                stopListener?.invoke()
            }
        })
        animator.start()
    }

    companion object {
        @JvmStatic
        fun animate(view: View?) = ViewAnimator(view)
    }
}
