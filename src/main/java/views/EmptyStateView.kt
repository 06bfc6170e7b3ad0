package views

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.zenrivo.watermark.R

/**
 * Shown over a list that has nothing in it: a short text and a button that leaves the screen.
 */
@SuppressLint("ViewConstructor")
class EmptyStateView(context: Context, listener: EmptyStateListener?) : FrameLayout(context) {
    private val content = TextView(context)
    private val jump = Button(context)

    init {
        val column = LinearLayout(context)
        column.orientation = LinearLayout.VERTICAL
        column.gravity = Gravity.CENTER
        column.addView(content.apply {
            id = R.id.empty_text
            setText(R.string.camera_empty_pictures)
            gravity = Gravity.CENTER
        })
        column.addView(jump.apply {
            id = R.id.empty_exit
            setText(R.string.camera_empty_exit)
            setOnClickListener { listener?.onExit() }
        })
        addView(column, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setContent(text: String) {
        content.text = text
    }

    fun setContentTextColor(color: Int) {
        content.setTextColor(color)
    }

    /** The button's word; an empty one hides the button. */
    fun setJumptext(text: String) {
        jump.text = text
        jump.visibility = if (text.isEmpty()) GONE else VISIBLE
    }
}
