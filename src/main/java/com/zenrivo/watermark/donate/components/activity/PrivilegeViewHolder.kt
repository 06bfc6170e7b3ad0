/*
 * Fills a privilege row, with contents that depend on the canceling flag given by the adapter.
 */
package com.zenrivo.watermark.donate.components.activity

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenrivo.watermark.R

class PrivilegeViewHolder(view: View, private val canceling: Boolean) : RecyclerView.ViewHolder(view) {
    private val iconView: ImageView = view.findViewById(R.id.icon)
    private val titleView: TextView = view.findViewById(R.id.title)
    private val descriptionView: TextView = view.findViewById(R.id.description)

    fun bind(data: Privilege) {
        // In canceling mode only the item's own icon is set, and the title and description views
        // are left untouched.
        if (canceling) {
            iconView.setImageResource(data.icon)
        } else {
            // Otherwise every row shows the same checked icon in place of data.icon.
            iconView.setImageResource(R.drawable.ic_donate_management_privilege_checked)
            titleView.text = data.title
            descriptionView.text = data.description
        }
    }

}
