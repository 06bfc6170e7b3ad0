/*
 * Feeds a list of Privilege items to a RecyclerView. setItems replaces the whole list and redraws
 * it, and the compact flag picks both the inflated layout and how each PrivilegeViewHolder binds
 * its row.
 */
package app.upgrade

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ads.StringIds

class PrivilegeAdapter(private val compact: Boolean) :
    RecyclerView.Adapter<PrivilegeViewHolder>() {

    private val items = mutableListOf<Privilege>()

    @SuppressLint("NotifyDataSetChanged")
    fun setItems(list: List<Privilege>) {
        // Clearing and refilling keeps the same list instance; an empty input leaves the adapter
        // with zero rows.
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PrivilegeViewHolder {
        // The same compact flag is passed to the holder, so the layout and the binding stay
        // matched.
        val resId = if (compact) StringIds.item_privilege_compact else StringIds.item_privilege
        val v = LayoutInflater.from(parent.context).inflate(resId, parent, false)
        return PrivilegeViewHolder(v, compact)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: PrivilegeViewHolder, position: Int) {
        holder.bind(items[position])
    }
}
