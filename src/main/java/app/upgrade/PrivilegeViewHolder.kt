package app.upgrade

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ads.DrawableIds
import app.ads.LayoutIds

class PrivilegeViewHolder(view: View, private val compact: Boolean) : RecyclerView.ViewHolder(view) {

    private val iconView: ImageView = itemView.findViewById(LayoutIds.privilege_icon)!!
    private val titleView: TextView = itemView.findViewById(LayoutIds.privilege_title)!!
    private val descView: TextView = itemView.findViewById(LayoutIds.privilege_description)!!

    fun bind(data: Privilege) {
        if (compact) {
            iconView.setImageResource(data.icon)
        } else {
            iconView.setImageResource(DrawableIds.ic_privilege_default)
            titleView.text = data.title
            descView.text = data.description
        }
    }
}
