/*
 * Lists privileges in one of two row styles chosen by the canceling flag. The flag picks the
 * layout at inflation and is passed to each holder, so binding matches that layout. submit
 * replaces every item and redraws the whole list.
 */
package com.zenrivo.watermark.donate.components.activity

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenrivo.watermark.R

class PrivilegeAdapter(private val canceling: Boolean) :  RecyclerView.Adapter<PrivilegeViewHolder>() {

    private val items = mutableListOf<Privilege>()

    override fun getItemCount(): Int{
        return items.size
    }

    override fun onBindViewHolder(holder: PrivilegeViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PrivilegeViewHolder {
        // The same flag decides the layout here and how the holder binds.
        val view = LayoutInflater.from(parent.context).inflate(if (canceling) {
            R.layout.donate_management_canceling_privilege
        } else {
            R.layout.donate_management_privilege
        }, parent, false)
        return PrivilegeViewHolder(view, canceling)
    }

    fun submit(list: List<Privilege>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

}
