/*
 * Shows a row of color swatches built from hex strings and marks one as selected with a visible
 * border and a larger container. Selection is tracked by both the parsed color and its position.
 * Binding derives the position from selectedColor. A click updates both values, asks the
 * previously selected item to rebind and passes the chosen string to the listener.
 */
package picker.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.ads.R
import com.calvora.libs.canvaseditor.UiUtil

class ColorAdapter(private val context: Context) :
    RecyclerView.Adapter<ColorAdapter.ColorViewHolder>() {

    interface ColorClickListener {
        fun onColorClick(color: String)
    }

    /**
     * Each entry must be a string that Color.parseColor accepts, such as "#FF0000"; otherwise
     * binding throws IllegalArgumentException.
     */
    var items: List<String> = ArrayList()
    /**
     * Set this to a color int to preselect a swatch. The initial -1 is the int value of opaque
     * white, so a "#FFFFFF" swatch matches it and is drawn selected.
     */
    var selectedColor = -1
    var selectedPosition = -1

    fun setOnColorClickListener(clickListener: ColorClickListener) {
        this.clickListener = clickListener
    }

    override fun onBindViewHolder(holder: ColorViewHolder, position: Int) {
        val parsedColor = Color.parseColor(items[position])
        holder.swatch.setBackgroundColor(parsedColor)
        // Any item whose color equals selectedColor is drawn selected at 26x48 dp, and its
        // position is recorded; other items are 22x44 dp. If the list holds the same color twice,
        // both items are drawn selected.
        if (parsedColor == selectedColor) {
            selectedPosition = position
            holder.selectionBorder.visibility = View.VISIBLE
            val layoutParams = holder.container.layoutParams
            layoutParams.width = UiUtil.dp2px(context, 26)
            layoutParams.height = UiUtil.dp2px(context, 48)
            holder.container.layoutParams = layoutParams
        } else {
            holder.selectionBorder.visibility = View.GONE
            val layoutParams = holder.container.layoutParams
            layoutParams.width = UiUtil.dp2px(context, 22)
            layoutParams.height = UiUtil.dp2px(context, 44)
            holder.container.layoutParams = layoutParams
        }
        holder.itemView.setOnClickListener {
            // Unselect the previously selected item
            val previousSelected = selectedPosition
            if (previousSelected != -1) {
                // The rebind runs on a later layout pass, after selectedColor has been changed
                // below, so the old item then compares unequal and shrinks.
                notifyItemChanged(previousSelected)
            }

            // Show border for the current item
            holder.selectionBorder.visibility = View.VISIBLE

            // Notify the listener of the chosen color
            clickListener?.onColorClick(items[position])

            // Enlarge the current item
            val layoutParams = holder.container.layoutParams
            layoutParams.width = UiUtil.dp2px(context, 26).toInt()
            layoutParams.height = UiUtil.dp2px(context, 48).toInt()
            holder.container.layoutParams = layoutParams

            // Remember the selected color and position
            selectedColor = parsedColor
            selectedPosition = position
        }
    }

    private var clickListener: ColorClickListener? = null

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ColorViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.row_bg_select_ex, parent, false)
        return ColorViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    class ColorViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val selectionBorder = itemView.findViewById<View>(R.id.selectionBorder)
        val swatch = itemView.findViewById<View>(R.id.colorSwatch)
        val container = itemView.findViewById<ConstraintLayout>(R.id.colorContainer)
    }
}
