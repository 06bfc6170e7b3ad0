/*
 * A generic RecyclerView adapter whose holder creation and binding come in as lambdas that run
 * with the adapter as receiver, so they can call getItem. It keeps its own mutable item list.
 * submit replaces the whole list. onItemDismiss and onItemMoved edit the list in place and send
 * the matching notify call for swipe and drag gestures.
 */
package com.zenrivo.watermark.donate.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import java.util.Collections

open class RVBaseAdapter<T, VH : RecyclerView.ViewHolder>(
    private val factory: RVBaseAdapter<T, VH>.(
        inflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ) -> VH,
    private val binder: RVBaseAdapter<T, VH>.(
        viewHolder: RecyclerView.ViewHolder,
        position: Int
    ) -> Unit,
    private val callback: (T, T) -> Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val items = mutableListOf<T>()

    /**
     * Returns the same list object as items, not a copy, so edits made through either one are
     * shared.
     */
    val currentList: MutableList<T>
        get() = items

    open fun getItem(position: Int): T {
        return items[position]
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        binder.invoke(this, holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return factory.invoke(this, inflater, parent, viewType)
    }

    fun onItemDismiss(position: Int) {
        items.removeAt(position)
        notifyItemRemoved(position)
    }

    fun onItemMoved(fromPosition: Int, toPosition: Int) {
        // Swaps just the two entries, which matches a drag that moves one step.
        Collections.swap(items, fromPosition, toPosition)
        notifyItemMoved(fromPosition, toPosition)
    }

    open fun submit(list: List<T>) {
        currentList.clear()
        currentList.addAll(list)
        notifyDataSetChanged()
    }

}
