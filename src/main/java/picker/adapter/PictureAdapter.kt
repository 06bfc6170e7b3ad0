/*
 * Shows string items as thumbnails, with a label visible only on the item at selectedIndex. A
 * click shows the label at once and reports the item through the base class's onItemClick. It then
 * rebinds the previously selected item and moves selectedIndex to the clicked position.
 */
package picker.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.ads.R
import app.common.ImageLoader

class PictureAdapter : AddressItemListener<String, PictureAdapter.StringViewHolder>(object :
    DiffUtil.ItemCallback<String>() {

    override fun areItemsTheSame(oldItem: String, newItem: String): Boolean {
        // Strings match only when they are the same instance.
        return oldItem === newItem
    }


    override fun areContentsTheSame(oldItem: String, newItem: String): Boolean {
        return oldItem == newItem
    }
}) {


    // Starts at 0, so the first item shows its label before any click.
    private var selectedIndex = 0


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StringViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.pic_item, parent, false)
        return StringViewHolder(view)
    }

    override fun bindItem(holder: StringViewHolder, position: Int) {
        val item=getItem(position)
        ImageLoader.loadImage(holder.thumbnail, item)

        if (selectedIndex == position) {
            holder.label.visibility = View.VISIBLE
        } else {
            holder.label.visibility = View.GONE
        }

        holder.itemView.setOnClickListener {

            holder.label.visibility = View.VISIBLE

            onItemClick(holder.itemView, position, item)

            // The rebind happens on a later layout pass, after selectedIndex has moved, so the old
            // item hides its label. Clicking the item that is already selected just rebinds it,
            // and its label stays shown.
            notifyItemChanged(selectedIndex)
            selectedIndex = position
        }
    }



    class StringViewHolder(itemview: View) : RecyclerView.ViewHolder(itemview) {
        val thumbnail: AppCompatImageView = itemview.findViewById(R.id.thumbnail)
        val label: TextView = itemview.findViewById(R.id.label)
    }
}
