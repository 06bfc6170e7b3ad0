/*
 * Lets the user pick pictures from the device's image folders and then either returns the chosen
 * paths to the caller or opens PictureEditActivity with them. Once the read-images permission is
 * granted, initPictureGrid asks SelectPhonePicViewModel to load folders and observes its LiveData
 * for the current folder's files, the folder list, the selected folder and the selected paths. The
 * selection lives in the view model: grid taps and strip removals both toggle it, and the
 * selected-paths observer redraws the strip, the count and the button color. A folder popup is
 * built once, reused, and switches folders through selectFolder.
 */
package com.zenrivo.watermark.view.activity

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.PopupWindow
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import app.ads.DimenIds
import app.ads.LayoutIds
import app.ads.StringRes
import app.binding.RecyclerPageBinding
import app.binding.RecyclerSeparatorBinding
import app.net.DensityUtils
import app.viewmodel.SelectPhonePicViewModel
import com.zenrivo.watermark.model.ImageMediaFile
import com.zenrivo.watermark.model.MPicture
import com.zenrivo.watermark.model.MediaFolder
import app.billing.AdFreeChecker
import app.camera.AdConfig
import app.report.AnalyticsTracker
import app.common.DialogHelper
import picker.adapter.FolderAdapter
import picker.adapter.PickSourceListener
import picker.adapter.PictureAdapter2
import picker.adapter.SelectedPathAdapter
import permission.PermissionHelper
import permission.PermissionResult
import animation.ViewAnimator
import app.core2.AppConfig
import app.core2.BaseActivity

class SelectPhonePicActivity : BaseActivity() {

    private val tag = "SelectPhonePicActivityTAG"
    private lateinit var binding: RecyclerPageBinding
    private lateinit var rxPermissions: PermissionHelper
    /**
     * Assigned only in onFoldersLoaded when a non-empty list arrives; showFolderPopup reads it, so
     * it must have been assigned by then.
     */
    private lateinit var mediaFolders: List<MediaFolder>

    /**
     * Holds the last dialog created in checkStoragePermission; onActivityResult either dismisses
     * it and builds the grid or shows it again.
     */
    private var permissionDialog: AlertDialog? = null
    /**
     * Created on the first showFolderPopup call and then reused; onBackPressed closes it before
     * leaving the screen.
     */
    private var folderPopup: PopupWindow? = null

    // "flag" extra value meaning the selection is returned to the caller instead of opening the editor
    private val pickResultFlag = 1
    /**
     * Read from the intent in initPictureGrid; it stays -1 when the extra is absent, which sends
     * onNextClick to the editor branch.
     */
    private var flag = -1

    /**
     * Relies on rxPermissions, which initData assigns, so initData must have run before this or
     * the lateinit access throws.
     */
    override fun initObservers() {
        checkStoragePermission()
    }

    override fun getLayoutView(): View {
        binding = RecyclerPageBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun initData(savedInstanceState: Bundle?) {
        rxPermissions = PermissionHelper(this)

        binding.iconImage.setOnClickListener { view -> onBackClick(view) }
        binding.titleText.setOnClickListener { view -> onFolderButtonClick(view) }
        binding.actionButton.setOnClickListener { view -> onNextClick(view) }
    }

    override fun initViewModel(viewProvider: ViewModelProvider) {
        setViewModel(viewProvider[SelectPhonePicViewModel::class.java])
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // On return from request 300, permission is checked again.
        if (requestCode == 300) {
            // API 33 and above use READ_MEDIA_IMAGES and older versions use READ_EXTERNAL_STORAGE;
            // checkStoragePermission makes the same choice.
            val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                "android.permission.READ_MEDIA_IMAGES"
            } else {
                "android.permission.READ_EXTERNAL_STORAGE"
            }
            if (rxPermissions.isGranted(permission)) {
                // The grid is built here only when a dialog exists; if permission is granted while
                // permissionDialog is null, nothing happens.
                permissionDialog?.let { dialog ->
                    dialog.dismiss()
                    initPictureGrid()
                }
            } else {
                permissionDialog?.show()
            }
        }
    }

    override fun onBackPressed() {
        val popup = folderPopup
        // An open folder popup consumes the first back press; only a second press leaves, with the
        // adName extra and requestCodeSecondary as the result code.
        if (popup != null && popup.isShowing) {
            popup.dismiss()
        } else {
            val intent = Intent()
            intent.putExtra("adName", AppConfig.backSelectAdId)
            setResult(AppConfig.requestCodeSecondary, intent)
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * The horizontal strip mirrors the view model's selected paths, and its remove clicks must
     * undo the selection in both the view model and the grid adapter.
     */
    private fun setupSelectedPaths(pictureAdapter: PictureAdapter2) {
        val selectedPathAdapter = SelectedPathAdapter()
        binding.secondRecycler.apply {
            layoutManager = LinearLayoutManager(this@SelectPhonePicActivity, LinearLayoutManager.HORIZONTAL, false)
            adapter = selectedPathAdapter
        }
        selectedPathAdapter.setOnItemClickListener { view, position, item ->
            onSelectedPathRemoved(pictureAdapter, view, position, item)
        }

        val viewModelTyped = getViewModel() as SelectPhonePicViewModel?
        viewModelTyped?.getSelectedPaths()?.observe(this, Observer { displayItems ->
            onSelectedPathsChanged(selectedPathAdapter, displayItems)
        })
    }

    private fun onSelectedPathRemoved(pictureAdapter: PictureAdapter2, view: View, position: Int, item: String) {
        // Only clicks on the remove button count; clicks elsewhere on a strip item are ignored.
        if (view.id == LayoutIds.removeButton) {
            val viewModelTyped = getViewModel() as SelectPhonePicViewModel?
            viewModelTyped?.toggleSelectedPath(item)
            // Keeps the grid's checked state in step with the view model after a removal from the
            // strip.
            pictureAdapter.deselectPath(item)
        }
    }

    private fun onSelectedPathsChanged(selectedPathAdapter: SelectedPathAdapter, displayItems: List<String>) {
        if (displayItems.isNotEmpty()) {
            binding.secondRecycler.visibility = View.VISIBLE
            binding.actionButton.setBackgroundColor(ContextCompat.getColor(this, DimenIds.buttonEnabled))
            // With 3 selected paths the subtitle becomes the selectedCount text, a space, then 3.
            binding.subtitleText.text = this.getString(StringRes.selectedCount) + " " + displayItems.size
        } else {
            binding.secondRecycler.visibility = View.GONE
            binding.actionButton.setBackgroundColor(ContextCompat.getColor(this, DimenIds.buttonDisabled))
            binding.subtitleText.text = this.getString(StringRes.selectHint)
        }
        selectedPathAdapter.submitList(displayItems.toMutableList())
        // With 6 paths the strip scrolls to index 5 so the newest choice is visible; with 4 or
        // fewer nothing scrolls.
        if (displayItems.size > 4) {
            binding.secondRecycler.smoothScrollToPosition(displayItems.size - 1)
        }
    }

    private fun initPictureGrid() {
        val viewModelTyped = getViewModel() as SelectPhonePicViewModel
        viewModelTyped.loadImageFolders(this)

        val pictureAdapter = PictureAdapter2()
        val gridLayoutManager = GridLayoutManager(this, 3)

        pictureAdapter.activity = this
        pictureAdapter.attachResult(object : PickSourceListener {
            override fun onSelectionLimit() {
                AdFreeChecker.showPurchase(this@SelectPhonePicActivity, "selectPicFrom")
            }
        })

        // A pathlist extra preselects pictures: the adapter marks them and the view model value is
        // set, so the strip, count and button reflect them at once.
        val initialSelection = intent.getStringArrayListExtra("pathlist")
        // Read here, not in initData, so the flag is only set once permission has been granted.
        flag = intent.getIntExtra("flag", -1)

        if (initialSelection != null && initialSelection.isNotEmpty()) {
            pictureAdapter.initPictures(initialSelection)
            val viewModelTyped = getViewModel() as SelectPhonePicViewModel?
            viewModelTyped?.getSelectedPaths()?.value = initialSelection
        }

        binding.firstRecycler.layoutManager = gridLayoutManager
        // items of view type 1 fill the whole row
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // View type 1 takes all 3 columns; every other item takes one cell.
                return if (pictureAdapter.getItemViewType(position) == 1) {
                    gridLayoutManager.spanCount
                } else {
                    1
                }
            }
        }

        binding.firstRecycler.adapter = pictureAdapter
        pictureAdapter.setOnItemClickListener { view, position, item ->
            onPictureClicked(view, position, item)
        }

        // placeholder entry shown in front of the pictures for the native ad
        val pictureAd = MPicture("nativead", 0L)
        val viewModelTyped2 = getViewModel() as SelectPhonePicViewModel

        viewModelTyped2.getFolderFiles().observe(this, Observer { files ->
            buildPictureList(pictureAd, pictureAdapter, files)
        })

        viewModelTyped2.getFolders().observe(this, Observer { folders ->
            onFoldersLoaded(folders)
        })

        viewModelTyped2.getSelectedFolder().observe(this, Observer { folder ->
            onFolderChanged(folder)
        })

        setupSelectedPaths(pictureAdapter)
    }

    private fun onPictureClicked(view: View, position: Int, item: MPicture) {
        // The ad entry is matched by its "nativead" path and never enters the selection.
        if (item.path != "nativead") {
            val viewModelTyped = getViewModel() as SelectPhonePicViewModel?
            viewModelTyped?.toggleSelectedPic(item)
        }
    }

    private fun buildPictureList(pictureAd: MPicture, pictureAdapter: PictureAdapter2, files: ArrayList<ImageMediaFile>) {
        // A fresh list is built on each emission; for 10 files it holds 10 items, or 11 with the
        // ad first when ads are enabled and the user is not ad-free.
        val items = ArrayList<MPicture>().apply {
            clear()
            for (mediaFile in files) {
                add(MPicture(mediaFile.path, mediaFile.dataToken))
            }
            if (!AdConfig.isAdDisabled() && !AdFreeChecker.isAdFree()) {
                add(0, pictureAd)
            }
        }
        pictureAdapter.submitList(items)
    }

    private fun onFoldersLoaded(folders: List<MediaFolder>) {
        // An empty folder list is ignored, leaving the earlier folders and title in place.
        if (folders.isNotEmpty()) {
            mediaFolders = folders
            binding.titleText.visibility = View.VISIBLE
            // The title shows the first folder's name until a selected-folder emission replaces
            // it.
            binding.titleText.text = mediaFolders[0].folderName
        }
    }

    private fun onFolderChanged(folder: MediaFolder) {
        binding.titleText.text = folder.folderName
    }

    private fun showFolderPopup() {
        // Without folders there is nothing to show, so no popup is built.
        if (mediaFolders.isEmpty()) {
            return
        }

        if (folderPopup == null) {
            val recyclerBinding = RecyclerSeparatorBinding.inflate(layoutInflater)
            // Spans the full screen width and the screen height minus 60dp.
            val popup = PopupWindow(
                recyclerBinding.root,
                DensityUtils.getScreenWidth(this),
                DensityUtils.getScreenHeight(this) - DensityUtils.dpToPx(this, 60f)
            )
            folderPopup = popup

            recyclerBinding.itemRecycler.layoutManager = LinearLayoutManager(this)
            val folderAdapter = FolderAdapter()
            recyclerBinding.itemRecycler.adapter = folderAdapter
            // The adapter gets a copy of the folder list as it is when the popup is first built.
            folderAdapter.submitList(mediaFolders.toMutableList())

            folderAdapter.setOnItemClickListener { view, position, item ->
                onFolderSelected(view, position, item)
            }
            // Tapping the separator area closes the popup.
            recyclerBinding.separator.setOnClickListener { view -> dismissFolderPopup(view) }

            // Focusable and outside-touchable let taps outside the popup dismiss it.
            popup.isFocusable = true
            popup.isOutsideTouchable = true
        }

        val popup = folderPopup!!
        // Shown below footerLayout, then the content slides in from 800px to the left over 500 ms.
        popup.showAsDropDown(binding.footerLayout, 0, 0)

        val contentView = popup.contentView
        ViewAnimator.animate(contentView)
            .translationX(-800f, 0f)
            .duration(500L)
            .start()
    }

    private fun dismissFolderPopup(view: View) {
        folderPopup!!.dismiss()
    }

    private fun onFolderSelected(view: View, position: Int, item: MediaFolder) {
        val viewModelTyped = getViewModel() as SelectPhonePicViewModel
        // The position indexes the popup list, which is in the same order as mediaFolders.
        viewModelTyped.selectFolder(position)
        folderPopup!!.dismiss()
    }

    private fun onBackClick(view: View) {
        onBackPressed()
    }

    private fun onFolderButtonClick(view: View) {
        showFolderPopup()
    }

    private fun onNextClick(view: View) {
        val viewModelTyped = getViewModel() as SelectPhonePicViewModel
        // The selected-paths value must be non-null here, since the next check dereferences it
        // with !!.
        val pathList = viewModelTyped.getSelectedPaths().value as List<String>?

        AnalyticsTracker.logEvent("create_next")

        // With no selection the tap only logs the event and stays on this screen.
        if (pathList!!.size > 0) {
            // Copies into an ArrayList because putStringArrayListExtra needs that type.
            val filteredList = ArrayList<String>().apply {
                clear()
                for (path in pathList) {
                    add(path)
                }
            }

            // When flag is 1 the paths go back to the caller as RESULT_OK; otherwise the editor
            // opens with them. Both branches finish this activity.
            if (flag == pickResultFlag) {
                val resultIntent = Intent()
                resultIntent.putStringArrayListExtra("pathlist", filteredList)
                setResult(RESULT_OK, resultIntent)
                finish()
            } else {
                val intent = Intent(this, PictureEditActivity::class.java)
                intent.putStringArrayListExtra("pathlist", filteredList)
                startActivity(intent)
                finish()
            }
        }
    }

    private fun checkStoragePermission() {
        val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            "android.permission.READ_MEDIA_IMAGES"
        } else {
            "android.permission.READ_EXTERNAL_STORAGE"
        }

        // The result has three outcomes: granted builds the grid, a rationale case shows a dialog
        // whose callback asks again, and any other denial shows a dialog with no retry callback.
        rxPermissions.request(permission).subscribe { result ->
            val permResult = result as PermissionResult
            if (permResult.granted) {
                initPictureGrid()
            } else if (permResult.shouldShowRationale) {
                permissionDialog = DialogHelper.showPermissionDialog(this) {
                    checkStoragePermission()
                }
            } else {
                permissionDialog = DialogHelper.showPermissionDialog(this, null)
            }
        }
    }
}
