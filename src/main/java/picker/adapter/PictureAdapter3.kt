/*
 * Grid adapter for MPicture items, with a footer row and a selection mode. Regular items fill a
 * third of the screen width and load their image at that size. An item whose path is "bottom"
 * becomes the footer. In selection mode each tap toggles the item's position in selectedPositions
 * and requests a partial rebind with payload true, and onBindViewHolder answers that by redrawing
 * only the checked or unchecked overlay. Outside selection mode, taps go to the
 * PictureClickListener.
 */
package picker.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.ads.R
import app.common.ImageLoader
import app.common.Logger
import app.net.DensityUtils
import com.zenrivo.watermark.MarkApplication
import com.zenrivo.watermark.model.MPicture

class PictureAdapter3 : AddressItemListener<MPicture, RecyclerView.ViewHolder>(object :
    DiffUtil.ItemCallback<MPicture>() {

    override fun areItemsTheSame(oldItem: MPicture, newItem: MPicture): Boolean {
        // Items match only when they are the same instance, so a new MPicture object counts as a
        // different item even when it is equal.
        return oldItem === newItem
    }


    override fun areContentsTheSame(oldItem: MPicture, newItem: MPicture): Boolean {
        return oldItem == newItem
    }
}) {


    // Computed when the first picture row is created, then reused for every later row and for
    // image loading.
    private var imageSize = 0

    private var listener: PictureClickListener? = null
    var selectionMode: Boolean = false
        set(value) {
            if(field!=value) {
                field=value
                // Every row rebinds so that the overlays appear or disappear together; assigning
                // the current value does nothing.
                notifyDataSetChanged()
            }
        }
    // Holds adapter positions, not the pictures themselves.
    val selectedPositions = ArrayList<Int>()

    fun setOnPictureClickListener(mpictureClick: PictureClickListener) {
        listener = mpictureClick
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if(viewType == 0) {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.picture_item, parent, false)

            if (imageSize == 0) {
                val minpadding = 10
                // The screen width minus 10 dp is split three ways: a 1080 px screen at density 3
                // gives (1080 − 30) / 3 = 350 px.
                imageSize = ((DensityUtils.getScreenWidth(parent.context) - DensityUtils.dpToPx(parent.context, minpadding)) / 3.0f).toInt()
            }

            val layoutParams = view.layoutParams
            layoutParams.width = imageSize
            layoutParams.height = imageSize
            view.layoutParams = layoutParams

            return PictureViewHolder(view)
        }
        // Any other view type, which is 1 from getItemViewType, gets the footer layout.
        return FooterViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.pic_items_footer, parent, false))
    }


    override fun bindItem(holder: RecyclerView.ViewHolder, position: Int) {
        // Footer holders get no binding.
        if(holder is PictureViewHolder) {
            if(selectionMode){
                holder.overlay.visibility=View.VISIBLE
                if(selectedPositions.contains(position)){
                    holder.overlay.background=ContextCompat.getDrawable(MarkApplication.getContext(),R.drawable.picking_checked)
                }
                else{
                    holder.overlay.background=ContextCompat.getDrawable(MarkApplication.getContext(),R.drawable.picking_unchecked)
                }
            }
            else{
                holder.overlay.visibility=View.GONE
            }
            val item=getItem(position)
            Logger.log("MpictureAdapter", "item position=${position} and path=${item.path}" )
            ImageLoader.loadImageSized(holder.imageView, item.path, imageSize, imageSize)
            holder.itemView.setOnClickListener {
                val position = holder.adapterPosition
                if (position == RecyclerView.NO_POSITION) return@setOnClickListener

                if(selectionMode){
                    if(selectedPositions.contains(position)){
                        // With an Int argument, Kotlin resolves remove to removing that value, not
                        // the element at that index.
                        selectedPositions.remove(position)
                    }
                    else{
                        selectedPositions.add(position)
                    }
                    // The payload true makes onBindViewHolder below repaint only the overlay and
                    // skip reloading the image.
                    notifyItemChanged(position,true)
                }
                else{
                    listener?.onPictureClick(position)
                }
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        val item=getItem(position)
        if (item.path == "bottom") {
            return 1
        }
        return 0
    }
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        // Only a first payload equal to true takes the light path; any other payload, or none,
        // falls through to the base class's full bind.
        if (payloads.isNotEmpty() && payloads[0] == true) {
            if(holder is PictureViewHolder) {
                if(selectionMode){
                    holder.overlay.visibility=View.VISIBLE
                    if(selectedPositions.contains(position)){
                        holder.overlay.background=ContextCompat.getDrawable(MarkApplication.getContext(),R.drawable.picking_checked)
                    }
                    else{
                        holder.overlay.background=ContextCompat.getDrawable(MarkApplication.getContext(),R.drawable.picking_unchecked)
                    }
                }
                else{
                    holder.overlay.visibility=View.GONE
                }
            }
        }
        else {
            super.onBindViewHolder(holder,position)
        }
    }

    class PictureViewHolder(itemview: View) : RecyclerView.ViewHolder(itemview) {
        val imageView=itemview.findViewById<AppCompatImageView>(R.id.imageView)!!
        val overlay=itemview.findViewById<AppCompatImageView>(R.id.imageViewoverlay)!!
    }
    class FooterViewHolder(itemview: View) : RecyclerView.ViewHolder(itemview) {

    }


    interface PictureClickListener {
        fun onPictureClick(position: Int)
    }
}
