/*
 * Runs a looping cross-fade between two stacked views and stays invisible until startAnimation is
 * called. The inflated layout's root frame supplies both views. Each animator tick gives one view
 * the animated alpha and the other its complement. The animator is cancelled when the view leaves
 * a window and restarted on reattach if it had been running.
 */
package com.zenrivo.watermark.donate.widget

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import app.ads.LayoutIds

class ProAnimView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {
    private var animator: ValueAnimator? = null
    private var resumeOnAttach = false

    init {
        initView(context)
    }

    private fun initView(context: Context) {
        inflate(context, LayoutIds.proAnimView, this)
        // Mirrors the whole view horizontally for right-to-left layouts.
        if (context.resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL) {
            scaleX = -1f
        }
        // The inflated root must be a FrameLayout with at least two children, or this cast or the
        // lookups below fail.
        val sharedElement = getChildAt(0) as FrameLayout
        val firstScaleView = sharedElement.getChildAt(0)
        val secondScaleView = sharedElement.getChildAt(1)
        // Rises from 0.2 to 1 and back every 1.5 s. At 0.2 the views get alpha 0.2 and 0.8; at 1
        // they get 1 and 0.
        animator = ValueAnimator.ofFloat(
            0.2f,
            1f,
            0.2f
        )
        animator?.run {
            repeatCount = ValueAnimator.INFINITE
            duration = 1500
            addUpdateListener { updateAlpha(firstScaleView, secondScaleView, it) }
        }
        visibility = View.INVISIBLE
    }

    private fun updateAlpha(view: View, view1: View, animation: ValueAnimator) {
        val v = animation.animatedValue as Float
        view.alpha = v
        view1.alpha = 1f - v
    }

    fun startAnimation() {
        visibility = View.VISIBLE
        animator!!.start()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (resumeOnAttach) {
            resumeOnAttach = false
            animator?.start()
        }
    }

    override fun onDetachedFromWindow() {
        // Read before cancel, which clears isStarted, so onAttachedToWindow knows whether to
        // restart.
        resumeOnAttach = animator?.isStarted == true
        animator?.cancel()
        super.onDetachedFromWindow()
    }
}
