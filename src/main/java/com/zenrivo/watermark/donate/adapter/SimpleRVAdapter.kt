/*
 * Adapter for a single row layout: it inflates the layout without attaching it, builds the holder
 * through the factory, and binds each row by casting it to RVBaseVH and calling bind with getItem.
 */
package com.zenrivo.watermark.donate.adapter

import android.view.View
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

open class SimpleRVAdapter<T : Any, VH : RVBaseVH<T>>(
    @LayoutRes layout: Int,
    factory: SimpleRVAdapter<T, VH>.(view: View) -> VH,
    callback: (T, T) -> Boolean = { a, b -> a == b },
) : RVBaseAdapter<T, RecyclerView.ViewHolder>(
    { inflater, parent, _ -> factory.invoke(this as SimpleRVAdapter<T, VH>, inflater.inflate(layout, parent, false)) },
    { viewHolder, position ->
        (viewHolder as RVBaseVH<T>).bind(getItem(position), position)
    }, callback
)
