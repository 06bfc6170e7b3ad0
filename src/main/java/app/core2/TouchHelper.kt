/*
 * Passes each MotionEvent to every listener in the order they were added, and ignores the Boolean
 * each listener returns.
 */
package app.core2

import android.view.MotionEvent

class TouchHelper {
    private val listeners = ArrayList<OnTouchListener>()
    fun dispatchTouch(event: MotionEvent) {
        for (listener in listeners) {
            listener.onTouch(event)
        }
    }

    /**
     * The same listener can be added twice, and then it gets each event twice.
     */
    fun addListener(listener: OnTouchListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: OnTouchListener) {
        listeners.remove(listener)
    }
    interface OnTouchListener {
        fun onTouch(event: MotionEvent): Boolean
    }

}
