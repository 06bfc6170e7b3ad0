/*
 * Binds one Feature into a row, showing its name and icon; both views are looked up once, when the
 * holder is created, rather than on every bind.
 */
package com.zenrivo.watermark.donate.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.zenrivo.watermark.R
import com.zenrivo.watermark.donate.data.Feature

class FeatureViewHolder(view: View) : RVBaseVH<Feature>(view) {
    private val nameView = view.findViewById<TextView>(R.id.name)
    private val iconView = view.findViewById<ImageView>(R.id.icon)

    override fun bind(data: Feature, position: Int) {
        nameView.text = data.name
        iconView.setImageResource(data.icon)
    }
}
