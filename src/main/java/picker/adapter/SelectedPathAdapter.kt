/*
 * Shows a strip of chosen file paths, with each row loading its image from the path and offering a
 * remove icon. Taps on that icon are not acted on here. They go to onItemClick with the row's
 * position and path, and the listener decides what removal means.
 */
package picker.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.common.ImageLoader
import com.zenrivo.watermark.R

class SelectedPathAdapter : AddressItemListener<String, RecyclerView.ViewHolder>(object : DiffUtil.ItemCallback<String>() {
    /**
     * Items match only when they are the same String object, so an equal but distinct string is
     * treated as a removal plus an insertion rather than an update.
     */
    override fun areItemsTheSame(oldItem: String, newItem: String): Boolean = oldItem === newItem
    override fun areContentsTheSame(oldItem: String, newItem: String): Boolean = oldItem == newItem
}) {
    override fun onBindItem(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as StringViewHolder).bindItem(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StringViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_selected_picture, parent, false)
        return StringViewHolder(view)
    }

    fun StringViewHolder.bindItem(position: Int) {
        val filepath = getItem(position)
        ImageLoader.load(leftIcon, filepath)

        rightIcon.setOnClickListener {
            this@SelectedPathAdapter.onItemClick(rightIcon, position, filepath)
        }
    }

    class StringViewHolder(itemview: View) : RecyclerView.ViewHolder(itemview) {
        val leftIcon: AppCompatImageView = itemview.findViewById(R.id.option_check_icon)
        val rightIcon: AppCompatImageView = itemview.findViewById(R.id.option_remove_icon)
    }
}
