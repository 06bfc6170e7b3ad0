/*
 * Shows media folders as a list in which one row at a time carries a check mark, next to the
 * folder's cover image and its name with a file count. Rows are inflated in onCreateViewHolder and
 * filled by bindItem, which the base class reaches through onBindItem. A tap moves the shared
 * selectedPosition, asks the previously checked row to rebind so its mark hides, and then reports
 * the folder through onItemClick.
 */
package picker.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.common.ImageLoader
import com.zenrivo.watermark.R
import com.zenrivo.watermark.model.MediaFolder

class FolderAdapter : AddressItemListener<MediaFolder, RecyclerView.ViewHolder>(object : DiffUtil.ItemCallback<MediaFolder>() {
    override fun areItemsTheSame(oldItem: MediaFolder, newItem: MediaFolder): Boolean = oldItem == newItem
    override fun areContentsTheSame(oldItem: MediaFolder, newItem: MediaFolder): Boolean = oldItem == newItem
}) {
    // Index of the checked row; starting at 0 means the first folder shows as checked before any
    // tap.
    private var selectedPosition: Int = 0

    override fun onBindItem(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as FolderViewHolder).bindItem(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FolderViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_media_folder, parent, false)
        return FolderViewHolder(view)
    }

    fun FolderViewHolder.bindItem(position: Int) {
        val folder = getItem(position)
        ImageLoader.load(cover, folder.folderCover)

        if (selectedPosition == position) {
            checkView.visibility = View.VISIBLE
        } else {
            checkView.visibility = View.GONE
        }

        // Name followed by the count of the folder's media files, e.g. a folder named Camera
        // holding 12 files reads Camera(12).
        nameView.text = "${folder.folderName}(${folder.mediaFiles.size})"

        itemView.setOnClickListener {
            checkView.visibility = View.VISIBLE
            if (selectedPosition != -1) {
                // notifyItemChanged only schedules the rebind, so by the time the old row is
                // rebound selectedPosition already holds the new index and the old row's mark is
                // set to GONE.
                notifyItemChanged(selectedPosition)
            }
            selectedPosition = position
            this@FolderAdapter.onItemClick(itemView, position, folder)
        }
    }

    class FolderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cover: AppCompatImageView = itemView.findViewById(R.id.folder_cover)
        val nameView: AppCompatTextView = itemView.findViewById(R.id.folder_name)
        val checkView: AppCompatImageView = itemView.findViewById(R.id.folder_check)
    }
}
