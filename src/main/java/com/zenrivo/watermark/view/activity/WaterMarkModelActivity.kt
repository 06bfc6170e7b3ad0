/*
 * Shows the user's saved watermarks in a three-column grid and lets them open, multi-select and
 * delete them. MarkViewModel supplies the list through LiveData. onMarksLoaded rebuilds that list
 * with an optional native-ad placeholder and a create tile in front, and MarkAdapter renders it.
 * Tapping the content layout toggles selection mode and the bottom panel; the action button opens
 * a confirm dialog whose delete path runs LoadWatermarkListStep on the IO dispatcher, then
 * ApplyWatermarkListStep on the main thread. EventBus events reload the list or show
 * interstitials, and adShown decides whether back navigation returns a result carrying an ad name.
 */
package com.zenrivo.watermark.view.activity

import app.ads.DrawableIds
import app.ads.LayoutIds
import app.ads.StringIds
import app.ads.StringRes
import app.binding.ListBinding
import app.binding.TwoButtonDialogBinding
import app.camera.AdConfig
import app.camera.AdLoader
import app.camera.AppReviewManager
import app.camera.NativeAdManager
import app.common.ImageLoader
import app.core2.AppConfig
import app.core2.BaseActivity
import app.net.DensityUtils
import app.report.AnalyticsTracker
import com.zenrivo.watermark.view.viewmodel.WMmodelViewModel
import picker.adapter.AddressItemListener
import app.billing.AdFreeChecker
import animation.ViewAnimator

import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.zenrivo.watermark.MarkApplication
import com.zenrivo.watermark.model.EventModelShowIntertital
import com.zenrivo.watermark.model.EventUpdateSavePic
import com.calvora.libs.canvaseditor.UiUtil
import com.calvora.libs.canvaseditor.models.MineWaterMark

import java.util.ArrayList

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class WaterMarkModelActivity : BaseActivity() {
    lateinit var binding: ListBinding
    lateinit var adapter: MarkAdapter
    /**
     * Set only on the finish-creation interstitial path; when true, onBackPressed skips setting
     * its result.
     */
    private var adShown = false

    override fun getLayoutView(): View {
        binding = ListBinding.inflate(layoutInflater)
        return binding.root

    }
    
    companion object {
        /**
         * Shared accessor also used by the step classes; every caller goes through ?. so a null
         * view model just skips the work.
         */
        fun getViewModel(activity: WaterMarkModelActivity): WMmodelViewModel? {
            return activity.getViewModel() as WMmodelViewModel?
        }

        fun openCreateFromMark(activity: WaterMarkModelActivity, mark: MineWaterMark, position: Int) {
            activity.openCreateWaterMark(mark, position)
        }

        private fun hideAdContainer(activity: WaterMarkModelActivity) {
            activity.binding.panel.visibility = View.GONE
        }

        /**
         * Rebuilds the shared list from scratch on each emission: the ad placeholder first when
         * ads are allowed, then an empty create tile, then the saved marks. With three saved marks
         * and ads enabled that gives five items; when ad-free or on first launch it gives four.
         * Null and empty are both treated as no saved marks.
         */
        private fun onMarksLoaded(
            list: ArrayList<MineWaterMark>,
            mark: MineWaterMark,
            activity: WaterMarkModelActivity,
            marks: List<MineWaterMark>?
        ) {
            if (marks.isNullOrEmpty()) {
                list.clear()
                list.add(MineWaterMark())
                if (!AdConfig.isFirstLaunch && !AdFreeChecker.isAdFree()) {
                    list.add(0, mark)
                }
                // submitList gets a copy, so later clear() calls on the shared list do not change
                // what the adapter already holds.
                activity.adapter.submitList(list.toList())
                // With no saved marks the title view is hidden; the else branch shows it again
                // once marks exist.
                activity.binding.titleText.visibility = View.GONE
            } else {
                list.clear()
                list.add(MineWaterMark())
                if (!AdConfig.isFirstLaunch && !AdFreeChecker.isAdFree()) {
                    list.add(0, mark)
                }
                list.addAll(marks)
                activity.adapter.submitList(list.toList())
                activity.binding.titleText.visibility = View.VISIBLE
            }
        }

        private fun onBackClicked(activity: WaterMarkModelActivity, view: View) {
            activity.onBackPressed()
        }

        private fun onEditClicked(activity: WaterMarkModelActivity, view: View) {
            // Passes the current mode, so edit mode is turned off when on and on when off.
            activity.toggleEditMode(activity.adapter.isSelectionMode)
        }

        private fun onDeleteClicked(activity: WaterMarkModelActivity, view: View) {
            // This is the adapter's own selectedMarks list, not a copy; it stays filled through
            // the deletion and is cleared only afterwards by ApplyWatermarkListStep.
            val marks = activity.adapter.getSelectedMarks()
            if (marks.isEmpty()) {
                Toast.makeText(activity, activity.getString(StringRes.select_mark_tip), Toast.LENGTH_SHORT).show()
            } else {
                activity.showDeleteDialog(marks)
            }
        }

        private fun dismissDialog(dialog: AlertDialog, view: View) {
            dialog.dismiss()
        }

        private fun onConfirmDelete(
            dialog: AlertDialog,
            activity: WaterMarkModelActivity,
            marks: ArrayList<MineWaterMark>,
            view: View
        ) {
            // The dialog closes first; deletion runs on IO and the main-thread step only starts
            // after deleteMarks returns, so selection reset and reload follow the delete.
            dialog.dismiss()
            activity.lifecycleScope.launch(Dispatchers.Main) {
                withContext(Dispatchers.IO) {
                    LoadWatermarkListStep(activity, marks).invoke()
                }
                withContext(Dispatchers.Main) {
                    ApplyWatermarkListStep(activity).invoke()
                }
            }
        }

        private fun showInterstitialAd(activity: WaterMarkModelActivity) {
            // The rating or feedback prompt takes priority over the interstitial, and adShown
            // records the outcome of showInterstitial only on the other branch.
            if (AppReviewManager.canShowRateDialog()) {
                AppReviewManager.showFeedback(activity)
            } else {
                activity.adShown = AdLoader.getInstance().showInterstitial(AppConfig.createMarkFinishAdId, activity)
            }
        }

        private fun showInterstitialForName(intertital: EventModelShowIntertital, activity: WaterMarkModelActivity) {
            AdLoader.getInstance().showInterstitial(intertital.adName, activity)
        }
    }

    /**
     * Both branches pass the panel through the ViewAnimator chain with mirrored 300/0 arguments and 500.
     * The grid's bottom padding is 170 dp while the panel is shown and 70 dp once it is hidden.
     */
    fun animateBottomBar(show: Boolean) {
        if (show) {
            binding.panel.visibility = View.VISIBLE
            ViewAnimator.animate(binding.panel)
                .translationY(300f, 0f)
                .duration(500)
                .start()
            binding.recyclerView.setPadding(0, 0, 0, UiUtil.dp2px(this@WaterMarkModelActivity, 170))
        } else {
            ViewAnimator.animate(binding.panel)
                .translationY(0f, 300f)
                .duration(500)
                .start()
                .onStop { hideAdContainer(this@WaterMarkModelActivity) }
            binding.recyclerView.setPadding(0, 0, 0, UiUtil.dp2px(this@WaterMarkModelActivity, 70))
        }
    }

    /**
     * isEditing is the current mode. Leaving edit mode restores the bg_edit title background,
     * hides the panel and empties selectedMarks so the next session starts with nothing selected;
     * entering sets the edit title and shows the panel.
     */
    private fun toggleEditMode(isEditing: Boolean) {
        if (isEditing) {
            adapter.setSelectionMode(false)
            binding.titleText.text = ""
            binding.titleText.background = ContextCompat.getDrawable(this,
                DrawableIds.bg_edit
            )
            animateBottomBar(false)
            adapter.getSelectedMarks().clear()
        } else {
            adapter.setSelectionMode(true)
            binding.titleText.text = getString(StringRes.edit_mode_title)
            binding.titleText.background = null
            animateBottomBar(true)
        }
    }

    private fun openCreateWaterMark(mark: MineWaterMark, position: Int) {
        startActivity(Intent(this@WaterMarkModelActivity, CreateWaterMarkActivity::class.java).apply {
            // Only a non-empty thumbPath is forwarded as the "wmThumbpath" extra, so the create
            // tile starts CreateWaterMarkActivity without it.
            if (!TextUtils.isEmpty(mark.thumbPath)) {
                putExtra("wmThumbpath", mark.thumbPath)
            }
        })
    }

    private fun showDeleteDialog(marks: ArrayList<MineWaterMark>) {
        val dialogBinding = TwoButtonDialogBinding.inflate(layoutInflater)
        val dialog = MaterialAlertDialogBuilder(this)
            .setView(dialogBinding.root)
            .create()
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // delete_marks_confirm is formatted with the selection size, so three selected marks fill
        // its placeholder with 3.
        dialogBinding.titleText.text = String.format(getString(StringRes.delete_marks_confirm), marks.size)

        dialogBinding.positiveButton.setOnClickListener { dismissDialog(dialog, it) }
        dialogBinding.negativeButton.setOnClickListener {
            onConfirmDelete(
                dialog,
                this@WaterMarkModelActivity,
                marks,
                it
            )
        }

        dialog.show()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCreateWaterMarkUpdate(eventUpdateSavePic: EventUpdateSavePic) {
        getViewModel(this)?.setUp()
    }

    override fun onBackPressed() {
        // Only when no interstitial was shown here does the activity return maxRequestCode with
        // backModelAdId in the "adName" extra.
        if (!adShown) {
            val intent = Intent().apply {
                putExtra("adName", AppConfig.backModelAdId)
            }
            setResult(AppConfig.maxRequestCode, intent)
        }
        super.onBackPressed()
    }

    override fun onDestroy() {
        // Pairs with the registration in initData, so events stop reaching this activity once it
        // is destroyed.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        AppReviewManager.onActivityResumed(this)
    }

    fun findContentView(window: Window): View {
        return findViewById<View>(
            LayoutIds
                .content_root
        )!!
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showItertial(eventUpdateSavePic: EventModelShowIntertital) {
        if (eventUpdateSavePic.adName == AppConfig.createMarkFinishAdId) {
            Handler(Looper.myLooper()!!).postDelayed(
                { showInterstitialAd(this@WaterMarkModelActivity) },
                200L
            )
        } else {
            Handler(Looper.myLooper()!!).postDelayed(
                { showInterstitialForName(eventUpdateSavePic, this@WaterMarkModelActivity) },
                200L
            )
        }

    }

    override fun initObservers() {
        // Mirrors the layout onMarksLoaded produces, but onMarksLoaded clears it on every
        // emission; the ad condition here has to match the one there.
        val list = ArrayList<MineWaterMark>().apply { add(MineWaterMark()) }
        // placeholder item rendered as the native ad cell
        val mark = MineWaterMark().apply { thumbPath = "nativead" }
        if (!AdConfig.isFirstLaunch && !AdFreeChecker.isAdFree()) list.add(0, mark)
        // list and mark are captured by the observer and reused across emissions, so the same
        // placeholder instance appears in every submitted list.
        getViewModel(this)?.watermarksLiveData?.observe(this) { onMarksLoaded(list, mark, this, it) }

        // Starts the first fetch after the observer is attached.
        getViewModel(this)?.setUp()

    }

    override fun initData(savedInstanceState: Bundle?) {
        registerEventBus()
        binding.imageView.setOnClickListener { onBackClicked(this, it) }
        adapter = MarkAdapter()
        // An item of view type 1, the ad placeholder, takes all 3 spans and sits alone on a
        // full-width row; every other item takes one span.
        val layoutManager = GridLayoutManager(this, 3).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int =
                    if (adapter.getItemViewType(position) == 1) spanCount else 1
            }
        }
        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.adapter = adapter
        adapter.setOnMarkClickListener(object : OnMarkClickListener {
            override fun onMarkClick(mark: MineWaterMark, position: Int) {
                AnalyticsTracker.reportResult("mode_create_new")
                openCreateFromMark(this@WaterMarkModelActivity, mark, position)
            }
        })

        // Guarded by isRegistered because EventBus throws if the same subscriber registers twice,
        // and registerEventBus() above may already have registered it.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)

        binding.contentLayout.setOnClickListener { onEditClicked(this, it) }
        binding.actionButton.setOnClickListener { onDeleteClicked(this, it) }

    }

    override fun initViewModel(modelFactory: ViewModelProvider) {
        setViewModel(modelFactory.get(WMmodelViewModel::class.java))
    }

    interface OnMarkClickListener {
        fun onMarkClick(mark: MineWaterMark, position: Int)
    }

    /**
     * Grid adapter with a selection mode. selectedMarks holds item references, so membership
     * checks rely on MineWaterMark equality.
     */
    inner class MarkAdapter : AddressItemListener<MineWaterMark, RecyclerView.ViewHolder>(object :
    DiffUtil.ItemCallback<MineWaterMark>() {
        /**
         * Items match only by reference: the reused ad placeholder keeps its identity across
         * submissions, while each new create tile counts as a new item. areContentsTheSame returns
         * true for every pair.
         */
        override fun areItemsTheSame(oldItem: MineWaterMark, newItem: MineWaterMark): Boolean = oldItem === newItem
        override fun areContentsTheSame(oldItem: MineWaterMark, newItem: MineWaterMark): Boolean = true
    }) {
        private var selectionMode = false
        private val selectedMarks = ArrayList<MineWaterMark>()
        private var listener: OnMarkClickListener? = null

        fun getSelectedMarks(): ArrayList<MineWaterMark> = selectedMarks
        val isSelectionMode: Boolean
            get() = selectionMode
        fun setSelectionMode(enabled: Boolean) {
            // Every mark cell's select view depends on the mode, so the whole grid rebinds; the
            // check skips a refresh when the mode is unchanged.
            if (selectionMode != enabled) {
                selectionMode = enabled
                notifyDataSetChanged()
            }
        }

        fun setOnMarkClickListener(listener: OnMarkClickListener) {
            this.listener = listener
        }

        // Type 1 is the ad placeholder, recognised only by thumbPath "nativead"; every other item,
        // including the create tile, is type 2.
        override fun getItemViewType(position: Int): Int =
            if ((getItem(position) as MineWaterMark).thumbPath == "nativead") 1 else 2

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return if (viewType == 1) {
                val view = LayoutInflater.from(parent.context)
                    .inflate(StringIds.item_mark_ad, parent, false)
                val lp = view.layoutParams as ViewGroup.MarginLayoutParams
                // Ad cell is the full screen width and 230 dp tall.
                lp.width = DensityUtils.getScreenWidth(parent.context)
                lp.height = DensityUtils.dpToPx(parent.context, 230)
                view.layoutParams = lp
                AdViewHolder(view)
            } else {
                val view = LayoutInflater.from(parent.context)
                    .inflate(StringIds.item_mark, parent, false)
                val lp = view.layoutParams
                // Square mark cells of (screen width - 10 dp) / 3: a 1080 px screen at density 3
                // gives (1080 - 30) / 3 = 350 px per side.
                val widthPx =
                    ((DensityUtils.getScreenWidth(parent.context) - DensityUtils.dpToPx(parent.context, 10)) / 3f).toInt()
                lp.width = widthPx
                lp.height = widthPx
                view.layoutParams = lp
                MarkViewHolder(view)
            }
        }

        override fun bindItem(holder: RecyclerView.ViewHolder, position: Int) {
            when (holder) {
                is MarkViewHolder -> bindMarkItem(holder, position)
                is AdViewHolder  -> {
                    // The ad cell's container is passed to NativeAdManager each time it is bound.
                    NativeAdManager.getInstance().showAdWithFlag(this@WaterMarkModelActivity, holder.adContainer, true)
                }
            }
        }

        private fun bindMarkItem(holder: MarkViewHolder, position: Int) {
            // An empty thumbPath marks the create tile: it never shows a select indicator and
            // shows img_create_mark instead of a saved thumbnail.
            if (TextUtils.isEmpty((getItem(position) as MineWaterMark).thumbPath)) {
                holder.selectView.visibility = View.GONE
                val bitmap = BitmapFactory.decodeResource(MarkApplication.instance.resources, DrawableIds.img_create_mark)
                Glide.with(holder.thumbView).load(bitmap).into(holder.thumbView)
            } else {
                // In selection mode the indicator uses bg_selected or bg_unselected, depending on
                // whether this item is in selectedMarks.
                if (selectionMode) {
                    holder.selectView.visibility = View.VISIBLE
                    if (selectedMarks.contains(getItem(position))) {
                        holder.selectView.background =
                            ContextCompat.getDrawable(MarkApplication.instance, DrawableIds.bg_selected)
                    } else {
                        holder.selectView.background =
                            ContextCompat.getDrawable(MarkApplication.instance, DrawableIds.bg_unselected)
                    }
                } else {
                    holder.selectView.visibility = View.GONE
                }
                ImageLoader.load(holder.thumbView, (getItem(position) as MineWaterMark).thumbPath)
            }

            // The listener is replaced on every bind and carries that bind's position.
            holder.itemView.setOnClickListener { onItemClicked(this@MarkAdapter, position, it) }
        }

        // In selection mode a tap toggles the item in selectedMarks and rebinds only that cell.
        // Otherwise the tap goes to the listener set in initData, which opens
        // CreateWaterMarkActivity.
        private fun onItemClicked(adapter: MarkAdapter, position: Int, view: View) {
            if (adapter.selectionMode) {
                if (adapter.selectedMarks.contains(adapter.getItem(position))) {
                    adapter.selectedMarks.remove(adapter.getItem(position))
                } else {
                    adapter.selectedMarks.add(adapter.getItem(position))
                }
                adapter.notifyItemChanged(position)
            } else {
                adapter.listener?.onMarkClick(adapter.getItem(position), position)
            }
        }

        inner class MarkViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val thumbView: AppCompatImageView = itemView.findViewById<AppCompatImageView>(LayoutIds.mark_thumb)!!
            val selectView: AppCompatImageView = itemView.findViewById<AppCompatImageView>(LayoutIds.mark_select)!!
        }

        inner class AdViewHolder(itemview: View) : RecyclerView.ViewHolder(itemview) {
            val adContainer: FrameLayout = itemview.findViewById<FrameLayout>(LayoutIds.ad_container)!!
        }
    }
}
