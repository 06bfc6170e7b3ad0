/*
 * Base holder that subclasses extend to display one item at its position.
 */
package com.zenrivo.watermark.donate.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class RVBaseVH<T>(view: View) : RecyclerView.ViewHolder(view) {

    abstract fun bind(data: T, position: Int)


}
