/*
 * Shows a four-column grid of font samples, each drawing the word Watermark in its own typeface. A
 * coroutine loads the fonts from folders under the font assets directory and puts the platform
 * default first, with id 0. The adapter is attached to the grid only after loading has finished.
 * The adapter keeps a single selected row: on a tap it highlights the new row and redraws the
 * previous one.
 */
package com.zenrivo.watermark.view.widget.editview

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ads.DimenIds
import app.ads.DrawableIds
import app.ads.LayoutIds
import app.ads.StringIds
import com.zenrivo.watermark.model.MTypFace
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TextEditFrontView(
    context: Context,
    attrs: AttributeSet?
) : RelativeLayout(context, attrs) {
    var view: View? = null

    var adapter: TypeFaceAdapter? = null
    var mtypeFace: MTypFace? = null

    // The listener is not kept, so no click is reported to it
    var typeFaceClick: TypeFaceClickListener?
        get() = null
        set(value) {}

    private fun initView(context: Context) {
        view = LayoutInflater.from(context).inflate(StringIds.view_text_edit_front, this, true)
        val rcvTypeFace =
            if (view != null) view!!.findViewById<RecyclerView>(LayoutIds.rcv_type_face) else null
        // Four samples per row.
        rcvTypeFace?.layoutManager = GridLayoutManager(
            context, 4
        )
        adapter = TypeFaceAdapter()
        MainScope().launch {
            // Load the bundled fonts in the background, then attach the adapter on the main thread
            withContext(Dispatchers.IO) {
                // Each entry of the font directory is treated as a folder that holds font.ttf; a
                // null listing leaves only the system entry.
                val fonts = context.assets.list("font")
                val assetManager = context.assets
                val list: MutableList<MTypFace> = mutableListOf()
                if (fonts != null) {
                    // The loop counts from 1, so the asset fonts get ids 1..n while reading
                    // fonts[i - 1]. For example, three folders give ids 1, 2 and 3 at list
                    // positions 0 to 2, before the system font shifts them to positions 1 to 3.
                    for (i in 1..fonts.size) {
                        val typeface =
                            Typeface.createFromAsset(assetManager, "font/${fonts[i - 1]}/font.ttf")
                        val item = MTypFace(
                            i,
                            fonts[i - 1],
                            typeface
                        )
                        list.add(item)

                    }
                }
                val systemFont =
                    Typeface.create(Typeface.DEFAULT, Typeface.NORMAL)
                // Inserting at index 0 makes the system default the first row, with id 0, which
                // matches the adapter's starting selectedPosition of 0.
                list.add(0,
                    MTypFace(
                        0,
                        "system",
                        systemFont
                    )
                )
                adapter?.items = list
            }
            // Runs only after the IO block returns, so the adapter already holds the full list
            // when the grid first sees it.
            withContext(Dispatchers.Main) {
                rcvTypeFace?.adapter = adapter
            }

        }
    }

    fun setOnTypeFaceClick(typeFaceClick: TypeFaceClickListener) {
        this.typeFaceClick = typeFaceClick
    }

    inner class TypeFaceAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        var items: MutableList<MTypFace> = mutableListOf()
        /**
         * Starts at 0, so the system font shows as selected before any tap.
         */
        private var selectedPosition: Int = 0
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TypeFaceViewHolder {

            val inflater = LayoutInflater.from(parent.context)
            val itemView = inflater.inflate(StringIds.item_type_face, parent, false)

            return TypeFaceViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            bindItem(holder as TypeFaceViewHolder, position)
        }

        fun bindItem(
            holder: TypeFaceViewHolder,
            position: Int
        ) {
            val item = items[position]
            // Only the row at selectedPosition gets the selected drawable. Every other row is
            // given the plain colour, which also clears the highlight from recycled holders.
            if ((selectedPosition == position)) holder.textView.background =
                ContextCompat.getDrawable(this@TextEditFrontView.context, DrawableIds.bg_type_face_selected)
            else holder.textView.background = ColorDrawable(
                ContextCompat.getColor(
                    this@TextEditFrontView.context,
                    DimenIds.type_face_normal_background
                )
            )
            holder.textView.apply {
                typeface = item.typeface
                text = "Watermark"
            }
            // The click handler uses the position passed in at bind time.
            holder.itemView.setOnClickListener { onItemClicked(holder, this, position) }
        }

        private fun onItemClicked(
            holder: TypeFaceViewHolder,

            parent: TextEditFrontView.TypeFaceAdapter,
            position: Int
        ) {
            // The tapped row is highlighted at once, without waiting for a rebind.
            holder.textView.background = ContextCompat.getDrawable(
                this@TextEditFrontView.context,
                DrawableIds.bg_type_face_selected
            )
            if ((selectedPosition != -1)) parent.notifyItemChanged(selectedPosition)
            typeFaceClick
            // notifyItemChanged only schedules a rebind, so when the old row is redrawn,
            // selectedPosition already holds the new value and that row draws as unselected.
            // Tapping the selected row again leaves it highlighted.
            selectedPosition = position
        }

        override fun getItemCount(): Int {
            return items.size
        }


        inner class TypeFaceViewHolder(itemview: View) :
            RecyclerView.ViewHolder(itemview) {
            val textView: AppCompatTextView =
                itemView.findViewById(LayoutIds.tv_type_face)

        }
    }

    init {
        initView(context)
    }

    interface TypeFaceClickListener {
    }
}
