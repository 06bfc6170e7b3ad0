package picker.adapter

import android.view.View
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

/**
 * The list adapter the app's grids build on: a [ListAdapter] whose rows are bound by [bindItem]
 * (or [onBindItem], the name some adapters give it), and whose taps go to the listener set with
 * [setOnItemClickListener].
 */
abstract class AddressItemListener<T, VH : RecyclerView.ViewHolder>(diff: DiffUtil.ItemCallback<T>) :
    ListAdapter<T, VH>(diff) {

    private var itemClickListener: ((View, Int, T) -> Unit)? = null

    open fun bindItem(holder: VH, position: Int) = onBindItem(holder, position)

    open fun onBindItem(holder: VH, position: Int) {}

    override fun onBindViewHolder(holder: VH, position: Int) {
        bindItem(holder, position)
    }

    fun setOnItemClickListener(listener: (view: View, position: Int, item: T) -> Unit) {
        itemClickListener = listener
    }

    fun onItemClick(view: View, position: Int, item: T) {
        itemClickListener?.invoke(view, position, item)
    }
}
