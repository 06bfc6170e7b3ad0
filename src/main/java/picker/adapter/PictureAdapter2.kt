/*
 * Shows a three-column grid of pictures mixed with native ad rows, and tracks which picture paths
 * the user has checked. Items whose path is "nativead" get view type 1 and an ad layout, which is
 * filled through NativeAdManager once activity is set; all other items are square picture cells. A
 * tap toggles a path in selectedPaths, capped at 1 without ad-free status and at 50 with it, logs
 * an analytics event and passes the picture to onItemClick. initPictures and deselectPath let the
 * hosting screen seed and clear selections from outside.
 */
package picker.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.billing.AdFreeChecker
import app.camera.NativeAdManager
import app.common.ImageLoader
import app.net.DensityUtils
import app.report.AnalyticsTracker
import com.zenrivo.watermark.MarkApplication
import com.zenrivo.watermark.R
import com.zenrivo.watermark.model.MPicture

class PictureAdapter2 : AddressItemListener<MPicture, RecyclerView.ViewHolder>(object : DiffUtil.ItemCallback<MPicture>() {
    override fun areItemsTheSame(oldItem: MPicture, newItem: MPicture): Boolean = oldItem === newItem
    override fun areContentsTheSame(oldItem: MPicture, newItem: MPicture): Boolean = oldItem == newItem
}) {
    private val selectedPaths = ArrayList<String>()
    // Cap on selected paths: 50 when ad-free, otherwise 1; the limit checks in the click handler
    // compare against exactly these two values.
    private var maxSelection = if (AdFreeChecker.isAdFree()) 50 else 1;
    // Must be assigned through attachResult before a tap exceeds the single-picture limit, or the
    // lateinit access throws.
    lateinit var result: PickSourceListener
    var activity: AppCompatActivity? = null

    fun attachResult(result: PickSourceListener) {
        this.result = result
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // If the view type is ad, inflate the ad layout
        if (viewType == 1) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_native_ad, parent, false)
            return AdViewHolder(view)
        } else {
            // For other view types, inflate the photo layout
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_picture, parent, false)
            val layoutParams = view.layoutParams
            val screenWidth = DensityUtils.getScreenWidth(parent.context)
            // The cell side is one third of the screen width after 10dp is set aside for spacing,
            // e.g. a 1080px screen at density 3 gives (1080 − 30) / 3 = 350px, applied to both
            // width and height for square cells.
            val itemWidth = (screenWidth - DensityUtils.dpToPx(parent.context, 10)) / 3f
            layoutParams.width = itemWidth.toInt()
            layoutParams.height = itemWidth.toInt()
            view.layoutParams = layoutParams
            return PictureViewHolder(view)
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if ((getItem(position)).path == "nativead") {
            1  // This is the ad item
        } else {
            2  // This is a photo
        }
    }

    override fun onBindItem(holder: RecyclerView.ViewHolder, position: Int) {
        // Bind the data based on the ViewHolder type
        if (holder is PictureViewHolder) {
            holder.bindPicture(position)
        } else if (holder is AdViewHolder) {
            // Show the native ad in its container once an activity is attached
            activity?.let {
                NativeAdManager.getInstance().showAd(it, holder.adContainer)
            }
        }
    }

    private fun PictureViewHolder.bindPicture(position: Int) {
        checkIcon.visibility = View.VISIBLE
        // Bind the image and other data here
        val picture = getItem(position)
        ImageLoader.load(thumbnail, picture.path)

        // The check state comes from selectedPaths rather than from the view, so recycled cells
        // show the mark for their current picture.
        if (selectedPaths.contains(picture.path)) {
            checkIcon.setBackground(ContextCompat.getDrawable(MarkApplication.instance, R.drawable.ic_picture_checked))
        } else {
            checkIcon.setBackground(ContextCompat.getDrawable(MarkApplication.instance, R.drawable.ic_picture_unchecked))
        }

        itemView.setOnClickListener {
            // Re-read on each tap so ad-free status gained after the adapter was created raises
            // the cap without rebuilding it.
            maxSelection = if (AdFreeChecker.isAdFree()) 50 else 1;
            AnalyticsTracker.reportResult("create_selectpic")
            if (selectedPaths.contains(picture.path)) {
                selectedPaths.remove(picture.path)
                checkIcon.setBackground(ContextCompat.getDrawable(MarkApplication.instance, R.drawable.ic_picture_unchecked))
            } else {
                // The path is added first and removed again if the count now exceeds the cap; e.g.
                // with cap 1 and one path already chosen, a second pick makes the size 2, so it is
                // undone and the single-limit toast shows.
                selectedPaths.add(picture.path)
                if (maxSelection == 1) {
                    if (selectedPaths.size > maxSelection) {
                        selectedPaths.remove(picture.path)
                        showSingleLimitToast()
                        return@setOnClickListener
                    }
                }
                if (maxSelection == 50) {
                    if (selectedPaths.size > 50) {
                        selectedPaths.remove(picture.path)
                        showMultiLimitToast()
                        return@setOnClickListener
                    }
                }
                checkIcon.setBackground(ContextCompat.getDrawable(MarkApplication.instance, R.drawable.ic_picture_checked))
            }
            // Reached after a deselect or an accepted select, but never when the cap rejected the
            // tap.
            this@PictureAdapter2.onItemClick(itemView, position, picture)
        }
    }

    class AdViewHolder(itemview: View) : RecyclerView.ViewHolder(itemview) {
        // Reference the views of the ad layout
        val adContainer: FrameLayout = itemview.findViewById(R.id.ad_widget_container)
    }

    class PictureViewHolder(itemview: View) : RecyclerView.ViewHolder(itemview) {
        val thumbnail: AppCompatImageView = itemview.findViewById(R.id.option_check_icon)
        val checkIcon: AppCompatImageView = itemview.findViewById(R.id.option_select_icon)
    }

    private fun showSingleLimitToast() {
        val msg: String = MarkApplication.instance.getString(R.string.select_single_limit)
        Toast.makeText(MarkApplication.instance, msg, Toast.LENGTH_SHORT).show()
        // Only the single-picture limit also notifies the listener; the multi-picture toast does
        // not.
        result.onSelectionLimit()
    }

    private fun showMultiLimitToast() {
        val msg: String = MarkApplication.instance.getString(R.string.select_max_limit)
        // The string resource is used as a format pattern with maxSelection as its argument.
        Toast.makeText(MarkApplication.instance, String.format(msg, maxSelection), Toast.LENGTH_SHORT).show()
    }

    fun initPictures(pictures: ArrayList<String>) {
        // Only seed the selection when nothing is selected yet
        if (selectedPaths.size == 0) {
            // Paths are added as given, so ones absent from the current list still count toward
            // the cap.
            selectedPaths.addAll(pictures)
        }
    }

    fun deselectPath(path: String) {
        if (selectedPaths.contains(path)) {
            val index = indexOfPath(path)
            // Only schedules a redraw, so the rebind runs after the removal below and shows the
            // unchecked mark.
            notifyItemChanged(index)
            selectedPaths.remove(path)
        }
    }

    // Linear search of the current list by path; when nothing matches it returns 0, so the first
    // cell is the one redrawn.
    private fun indexOfPath(path: String): Int {
        for (i in 0 until currentList.size) {
            if (currentList.get(i).path == path) {
                return i
            }
        }
        return 0
    }

}
