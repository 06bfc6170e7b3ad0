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
class EmptyStateView(context: Context, listener: EmptyStateListener) : FrameLayout(context) {
    init {
        val column = LinearLayout(context)
        column.orientation = LinearLayout.VERTICAL
        column.gravity = Gravity.CENTER
        column.addView(TextView(context).apply {
            id = R.id.empty_text
            setText(R.string.camera_empty_pictures)
            gravity = Gravity.CENTER
        })
        column.addView(Button(context).apply {
            id = R.id.empty_exit
            setText(R.string.camera_empty_exit)
            setOnClickListener { listener.onExit() }
        })
        addView(column, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }
}
