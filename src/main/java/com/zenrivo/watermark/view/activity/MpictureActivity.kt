/*
 * Shows a three-column grid of saved pictures, or of watermarks when the intent's "type" extra is
 * 1, loaded through PictureManageViewModel, and lets the user select several and delete them.
 * initObservers uses the views bound in initData, so initData must run first. Selection mode
 * starts from the overflow popup and is marked by the visible delete button. Back, the close icon
 * or a finished delete ends it, and each of these clears the adapter's selection. Deleting posts
 * EventUpdateSavePic, which this activity also subscribes to, so it can reload the list or drop
 * one item.
 */
package com.zenrivo.watermark.view.activity

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.PopupWindow
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ads.LayoutIds
import app.ads.StringIds
import app.ads.StringRes
import app.binding.RootOnlyBinding
import app.binding.TwoButtonDialogBinding
import app.net.DensityUtils
import app.viewmodel.PictureManageViewModel
import com.google.android.material.button.MaterialButton
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.zenrivo.watermark.model.EventUpdateMainPage
import com.zenrivo.watermark.model.EventUpdateSavePic
import com.zenrivo.watermark.model.MPicture
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import picker.adapter.PictureAdapter3
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import views.EmptyStateListener
import views.EmptyStateView
import org.greenrobot.eventbus.ThreadMode
import app.core2.BaseEditActivity

class MpictureActivity(private val layoutId: Int = LayoutIds.mpictureActivity) : BaseEditActivity() {
    lateinit var back: AppCompatImageView
    lateinit var title: AppCompatTextView
    lateinit var recyclerView: RecyclerView
    lateinit var rightMore: AppCompatImageView
    lateinit var closeEdit: AppCompatImageView
    lateinit var deleteBtn: MaterialButton
    lateinit var closeGroup: ConstraintLayout
    lateinit var rootView: FrameLayout
    /**
     * Created on the first empty list and added to rootView once; after that it is only shown or
     * hidden.
     */
    private var emptyView: EmptyStateView? = null

    val adapter: PictureAdapter3 by lazy { PictureAdapter3() }
    /**
     * Reads the view model on every access; the null-safe calls below do nothing while none is
     * set.
     */
    private val pictureViewModel get() = getViewModel() as PictureManageViewModel?

    private val paths = ArrayList<String>()

    /**
     * Cancelled in onDestroy, so a pending delayed refresh never runs after the activity is gone.
     */
    private val uiScope = MainScope()

    /**
     * Stays -1 until initObservers reads the intent; only 1 picks the watermark title and
     * deleteWaterMarks, and any other value picks the picture ones.
     */
    var type: Int = -1
        private set

    override fun onBackPressed() {
        // The delete button's visibility is the selection-mode flag, so back leaves selection mode
        // before it closes the screen.
        if (deleteBtn.visibility == View.VISIBLE) {
            closeGroup.visibility = View.GONE
            deleteBtn.visibility = View.GONE
            adapter.selectionMode = false
            adapter.selectedPositions.clear()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        uiScope.cancel()
        EventBus.getDefault().unregister(this)
    }

    override fun initObservers() {
        type = intent.getIntExtra("type", -1)
        if (type == 1) {
            title.setText(getString(StringRes.watermarkTitle))
        } else {
            title.setText(getString(StringRes.pictureTitle))
        }

        // 加载图片列表
        pictureViewModel?.loadPicturesByType(type)

        // 初始化 RecyclerView
        recyclerView.layoutManager = GridLayoutManager(recyclerView.context, 3)
        recyclerView.adapter = adapter

        // Each emission rebuilds paths in list order, so a clicked grid position also indexes the
        // right preview path.
        pictureViewModel?.pictureList?.observe(this) { pictures: List<MPicture> ->
            paths.clear()
            for (picture in pictures) {
                paths.add(picture.path)
            }

            // 提交列表副本，稍候再刷新全部条目
            uiScope.launch(Dispatchers.Main) {
                // Submits a new copy, so later in-place removals on the view model's list do not
                // change the list the adapter holds.
                adapter.submitList(pictureViewModel?.pictureList?.value?.toList())
                delay(500)
                // After 500 ms, redraws every row of this emission; with 12 pictures, positions 0
                // to 11 are rebound.
                adapter.notifyItemRangeChanged(0, pictures.size)
            }


            if (pictures.size == 0) {
                if(emptyView == null) {
                    emptyView = EmptyStateView(this@MpictureActivity, object : EmptyStateListener {
                        override fun onExit() {
                            // Asks the main page to switch to index 0 before this screen closes.
                            EventBus.getDefault()
                                .post(EventUpdateMainPage().apply { mainIndex = 0 })
                            finish()
                        }
                    })
                    rootView.addView(emptyView)
                } else {
                    emptyView?.visibility = View.VISIBLE
                }
            } else {
                emptyView?.visibility = View.GONE
            }
        }

        adapter.setOnPictureClickListener(object : PictureAdapter3.PictureClickListener {
            override fun onPictureClick(position: Int) {
                // Passes the whole path list and the clicked index, for example position 4 of 12
                // paths.
                PreviewImageActivity.start(this@MpictureActivity, type, paths, position)
            }
        })
    }

    override fun getLayoutId(): Int {
        return layoutId
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateSavePic(eventUpdateSavePic: EventUpdateSavePic) {
        // -1 asks for a full reload; any other value is one index removed from both the view
        // model's list and paths, keeping the two aligned.
        if (eventUpdateSavePic.removePicPosition == -1) {
            pictureViewModel?.loadPicturesByType(type)
        } else {
            pictureViewModel?.pictureList?.value?.removeAt(eventUpdateSavePic.removePicPosition)
            paths.removeAt(eventUpdateSavePic.removePicPosition)
            adapter.submitList(pictureViewModel?.pictureList?.value?.toList())
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        // The guard keeps a second initData call from registering again, which EventBus rejects
        // with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // The !! makes a missing view id fail at once instead of at first use.
        back = findViewById(StringIds.back)!!
        title = findViewById(StringIds.title)!!
        recyclerView = findViewById(StringIds.recyclerView)!!
        rightMore = findViewById(StringIds.rightMore)!!
        closeEdit = findViewById(StringIds.closeEdit)!!
        deleteBtn = findViewById(StringIds.deleteBtn)!!
        closeGroup = findViewById(StringIds.closeGroup)!!
        rootView = findViewById(StringIds.rootView)!!

        // Looks up the same view already stored in back.
        findViewById<AppCompatImageView>(StringIds.back)!!.setOnClickListener { this.onBackPressed() }
        rightMore.setOnClickListener { showMorePopup(rightMore) }
        closeEdit.setOnClickListener {
            adapter.selectionMode = false
            adapter.selectedPositions.clear()
            closeGroup.visibility = View.GONE
            deleteBtn.visibility = View.GONE
        }
        deleteBtn.setOnClickListener {
            // This is the adapter's live selection list, handed to the dialog without copying.
            val selectedItems = adapter.selectedPositions
            if (selectedItems.isEmpty()) {
                Toast.makeText(this, getString(StringRes.noItemSelected), Toast.LENGTH_SHORT).show()
            } else {
                showDeleteDialog(selectedItems)
            }
        }
    }

    override fun initViewModel(viewModelProvider: ViewModelProvider) {
        setViewModel(viewModelProvider.get(PictureManageViewModel::class.java))
    }

    private fun showMorePopup(anchor: View) {
        val binding = RootOnlyBinding.inflate(layoutInflater)
        // The popup wraps its width and is fixed at 44 dp high.
        val popupWindow = PopupWindow(
            binding.root,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            DensityUtils.dpToPx(this, 44f).toInt()
        )

        binding.root.setOnClickListener {
            // Refuses selection mode only for a list that is present and empty; a null list still
            // enters it.
            if (pictureViewModel?.pictureList?.value?.size == 0) {
                Toast.makeText(this, getString(StringRes.noPictures), Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            popupWindow.dismiss()
            closeGroup.visibility = View.VISIBLE
            deleteBtn.visibility = View.VISIBLE
            adapter.selectionMode = true
        }

        popupWindow.elevation = 15f
        // Focusable and outside-touchable together let a tap outside the popup dismiss it.
        popupWindow.isFocusable = true
        popupWindow.isOutsideTouchable = true
        // Drops the popup below the anchor, shifted 50 dp to the left of its left edge.
        popupWindow.showAsDropDown(
            anchor, -(DensityUtils.dpToPx(
                this, 50f
            ).toInt()), 0
        )
    }

    private fun showDeleteDialog(selectedItems: ArrayList<Int>) {
        val binding = TwoButtonDialogBinding.inflate(layoutInflater)
        val dialog = MaterialAlertDialogBuilder(this).setView(binding.root).create()

        dialog.window?.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))

        binding.titleText.visibility = View.GONE
        // Fills the count into the confirmation text, for example 3 when three cells are selected.
        binding.messageText.text = String.format(getString(StringRes.deleteConfirm), selectedItems.size)
        // The positive button only closes the dialog; the deletion itself is wired to the negative
        // button.
        binding.positiveButton.setOnClickListener { dialog.dismiss() }
        binding.negativeButton.setOnClickListener {
            dialog.dismiss()
            val selectedMpictures = ArrayList<MPicture>()
            selectedMpictures.clear()
            val pictureList = pictureViewModel?.pictureList?.value
            for (position in selectedItems) {
                // Selected positions index the view model's current list; the !! throws if that
                // list is null.
                val picture = pictureList?.get(position)
                selectedMpictures.add(picture!!)
            }
            if (type == 1) {
                pictureViewModel?.deleteWaterMarks(selectedMpictures)
            } else {
                pictureViewModel?.deletePictures(selectedMpictures)
            }
            // 删除完成后停止编辑模式
            adapter.selectionMode = false
            // Clears the live selection list only after it has been mapped to pictures above.
            adapter.selectedPositions.clear()
            closeGroup.visibility = View.GONE
            deleteBtn.visibility = View.GONE
            // This activity is itself subscribed, so updateSavePic also receives this event.
            EventBus.getDefault().post(EventUpdateSavePic())
        }
        dialog.show()
    }

}
