/*
 * Lists strings as text rows and shows a check icon only on the row at selectedIndex, which comes
 * from the constructor. Clicks are passed to the base class's onItemClick with the position and
 * the current item. selectedIndex is private and never changes in this adapter, so the check stays
 * on the row chosen at construction.
 */
package picker.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.ads.R

class AddressAdapter(private var selectedIndex:Int) : AddressItemListener<String, AddressAdapter.LabelViewHolder>(object :
    DiffUtil.ItemCallback<String>() {

    override fun areItemsTheSame(oldItem: String, newItem: String): Boolean {
        return oldItem === newItem
    }


    override fun areContentsTheSame(oldItem: String, newItem: String): Boolean {
        return oldItem == newItem
    }
}) {



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LabelViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.label_item, parent, false)
        return LabelViewHolder(view)
    }

    override fun bindItem(holder: LabelViewHolder, position: Int){
        holder.text.setText(getItem(position))
        holder.itemView.setOnClickListener {
            // The item is read again at click time, using the position captured at bind time.
            onItemClick(holder.itemView, position, getItem(position))
        }

        // An index outside the list, such as -1, leaves every icon hidden.
        if(selectedIndex==position){
            holder.icon.visibility=View.VISIBLE
        }
        else{
            holder.icon.visibility=View.GONE
        }
    }



    class LabelViewHolder(itemview: View) : RecyclerView.ViewHolder(itemview) {
        val icon: AppCompatImageView = itemview.findViewById(R.id.leftCheck)
        val text: AppCompatTextView = itemview.findViewById(R.id.pictitle)
    }
}
