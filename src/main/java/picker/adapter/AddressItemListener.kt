package picker.adapter

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

/**
 * The list adapter the app's grids build on: a [ListAdapter] whose rows are bound by [bindItem].
 */
abstract class AddressItemListener<T, VH : RecyclerView.ViewHolder>(diff: DiffUtil.ItemCallback<T>) :
    ListAdapter<T, VH>(diff) {

    abstract fun bindItem(holder: VH, position: Int)

    override fun onBindViewHolder(holder: VH, position: Int) {
        bindItem(holder, position)
    }
}
