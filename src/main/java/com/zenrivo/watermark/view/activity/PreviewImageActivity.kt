/*
 * Shows full-screen, swipeable previews of picture paths passed in the launching intent, with
 * share and delete actions. The start method packs type, position and paths into extras. initData
 * reads them back, clamps the position and calls setupPager, which hands ImageAdapter the same
 * paths list instance. Because the list is shared, removing a path and notifying the adapter keeps
 * pager and data aligned. The page-change callback keeps position on the visible page, and delete
 * removes that index. Type 1 hides sharing and deletes from the recent-picture cache, while type 2
 * hides deleting.
 */
package com.zenrivo.watermark.view.activity

import app.common.PictureCache
import app.common.ShareHelper
import app.ads.AdHelper
import app.ads.DrawableIds
import app.ads.LayoutIds
import app.ads.StringIds
import app.ads.StringRes
import app.binding.DialogButtonsBinding
import app.core2.AppConfig
import app.core2.BaseEditActivity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.webkit.MimeTypeMap
import android.widget.Toast

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.bumptech.glide.Glide
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.zenrivo.watermark.MarkApplication
import com.zenrivo.watermark.model.EventUpdateSavePic
import com.zenrivo.watermark.model.FileInfoBeans
import org.greenrobot.eventbus.EventBus
import com.zenrivo.watermark.view.widget.ZoomImageView

import java.io.File

/**
 * getLayoutId returns layoutId, which defaults to the preview screen layout.
 */
class PreviewImageActivity(private val layoutId: Int = StringIds.activityPreviewImage) : BaseEditActivity() {
    /**
     * The list is null until initData reads the "paths" extra, and ImageAdapter holds this same
     * instance.
     */
    var paths: ArrayList<String>? = null
    /**
     * This is -1 until initData runs; onPageSelected updates it, and delete removes this index.
     */
    var position: Int = -1

    /**
     * This is refreshed from the pager's current item just before a delete or share.
     */
    private var currentPath: String? = null
    /**
     * This comes from the "type" extra and stays -1 when that extra is absent.
     */
    private var type: Int = -1

    lateinit var groupDelete: ConstraintLayout
    /**
     * The lazy lookup runs on first access, so the layout must be inflated by then.
     */
    val viewPager: ViewPager2 by lazy { findViewById<ViewPager2>(LayoutIds.viewPager)!! }

    override fun onBackPressed() {
        val ir = Intent()
        // The result code is the config's requestCodePrimary, and the ad name travels as the
        // "adName" extra.
        val config = AppConfig.AppConfigValues.also {
            ir.putExtra("adName", it.backPreviewAdId)
            setResult(it.requestCodePrimary, ir)
        }
        // setResult runs before super.onBackPressed so the result is in place when the activity
        // finishes.
        AdHelper.postImpression(config.backPreviewAdId)
        super.onBackPressed()
    }

    fun createContentView(window: Window): View {
        return findViewById(LayoutIds.contentRoot)!!
    }

    override fun initObservers() {
        if (type == 1) {
            findViewById<ConstraintLayout>(LayoutIds.groupShare)!!.visibility = View.GONE
        }
        findViewById<AppCompatImageView>(LayoutIds.ivBack)!!.setOnClickListener { _: View? ->
            onBackPressed()
        }

        findViewById<ConstraintLayout>(LayoutIds.groupDelete)!!.setOnClickListener(View.OnClickListener { _: View? ->
            if (this.paths.isNullOrEmpty() || viewPager == null) {
                return@OnClickListener
            }
            // The path is taken from the pager's current item at click time, not from the position
            // field.
            this.currentPath = this.paths?.get(viewPager.currentItem)

            showDeleteDialog()
        })
        findViewById<ConstraintLayout>(LayoutIds.groupShare)!!.setOnClickListener(View.OnClickListener { _: View? ->
            if (!this.paths.isNullOrEmpty() && viewPager != null) {
                this.currentPath = this.paths?.get(viewPager.currentItem)
            }
            val file = currentPath?.let { File(it) }
            if (file?.exists() == true) {
                val app = MarkApplication.instance
                // The authority is the package name plus ".fileprovider", and FileProvider rejects
                // files outside its configured paths.
                val photoURI = FileProvider.getUriForFile(
                    app, app.packageName + ".fileprovider",
                    file
                )

                // A name without a dot is not shared and shows no message.
                if (file.name.contains(".")) {
                    var type = ""
                    // For "IMG_1.jpg", end is "jpg"; a known extension maps to its MIME type, and
                    // an unknown one leaves type empty.
                    val end = file.name.substring(file.name.lastIndexOf(".") + 1)
                    val mime = MimeTypeMap.getSingleton()
                    if (mime.hasExtension(end)) {
                        type = mime.getMimeTypeFromExtension(end)!!
                    }

                    val beans = FileInfoBeans()
                    beans.uri = photoURI
                    beans.type = type
                    ShareHelper.shareFile(this, beans)
                }
            } else {
                Toast.makeText(this@PreviewImageActivity, "分享失败，文件不存在", Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * The confirmation dialog has no title text; textView cancels it, and button performs the
     * deletion.
     */
    private fun showDeleteDialog() {
        val binding = DialogButtonsBinding.inflate(layoutInflater)
        val dialog = MaterialAlertDialogBuilder(this).setView(binding.root).create()
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        binding.primaryText.visibility = View.GONE
        binding.textView.setOnClickListener { _: View? -> dialog.dismiss() }
        binding.button.setOnClickListener(View.OnClickListener { _: View? ->
            if (type == 1) {
                PictureCache.getInstance().removeRecentPicture(currentPath)
            } else {
                PictureCache.getInstance().removePicture(currentPath)
            }

            dialog.dismiss()

            // The event carries the index before it is removed, then the path is removed before
            // notifyItemRemoved so the adapter's count already matches.
            EventBus.getDefault().post(EventUpdateSavePic().apply { removePicPosition = position })
            paths?.removeAt(position)
            val adapter = viewPager.adapter
            adapter?.notifyItemRemoved(position)
            // When the last picture is deleted, the screen closes.
            if (paths.isNullOrEmpty()) {
                finish()
            }
        })

        dialog.show()
    }

    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun initData(savedInstanceState: Bundle?) {

        val group_delete = findViewById<ConstraintLayout>(LayoutIds.groupDelete)!!
        this@PreviewImageActivity.groupDelete = group_delete
        // Type is read before the extras check, so the delete group is hidden even when data is
        // missing.
        type = intent.getIntExtra("type", -1)
        if (type == 2) {
            group_delete.visibility = View.GONE
        }
        // If either extra is missing, a toast is shown and no pager is set up.
        if (!intent.hasExtra("paths") || !intent.hasExtra("position")) {
            Toast.makeText(this, getString(StringRes.previewDataMissing), Toast.LENGTH_SHORT)
                .show()
            return
        }
        this.paths = intent.getStringArrayListExtra("paths")
        position = intent.getIntExtra("position", -1)

        val list = paths
        if (list == null || !list.isNotEmpty()) {
            return
        }
        // The position is clamped to the last index; for example, 3 paths with position 5 gives 2.
        if (position >= paths!!.size) {
            position = paths!!.size - 1
        }
        this.currentPath = this.paths?.get(position)

        setupPager()
    }

    override fun initViewModel(viewModelProvider: ViewModelProvider) {
    }

    private fun setupPager() {
        val adapter = ImageAdapter(paths!!)
        viewPager.adapter = adapter
        // Passing false jumps straight to the starting page without a scroll animation.
        viewPager.setCurrentItem(position, false)

        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(i: Int) {
                position = i
                // every picture was deleted, nothing left to preview
                if (paths.isNullOrEmpty()) {
                    EventBus.getDefault().post(EventUpdateSavePic())
                    finish()
                }
            }
        })
    }

    /**
     * The adapter reads paths by index from the activity's list, so removals from that list show
     * up in getItemCount.
     */
    class ImageAdapter(private val paths: ArrayList<String>) :
        RecyclerView.Adapter<ImageAdapter.ImageViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
            val view =
                LayoutInflater.from(parent.context).inflate(StringIds.itemPreviewImage, parent, false)
            return ImageViewHolder(view)
        }

        override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
            bindItem(holder, position)
        }

        private fun bindItem(holder: ImageViewHolder, position: Int) {
            // Glide loads the path string and shows the default picture until the image is ready.
            Glide.with(holder.imageView)
                .load(paths[position])
                .placeholder(DrawableIds.defaultPicture)
                .into(holder.imageView)
        }

        override fun getItemCount(): Int = paths.size

        class ImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            /**
             * Every item layout must contain a zoomImageView view, or the lookup throws.
             */
            val imageView: ZoomImageView =
                itemView.findViewById<ZoomImageView>(LayoutIds.zoomImageView)!!
        }
    }

    companion object {
        /**
         * The extra keys here must match those read in initData.
         */
        fun start(context: Activity, type: Int, paths: ArrayList<String>, position: Int) {
            val intent = Intent(context, PreviewImageActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("position", position)
            intent.putStringArrayListExtra("paths", paths)
            context.startActivity(intent)
        }
    }
}
