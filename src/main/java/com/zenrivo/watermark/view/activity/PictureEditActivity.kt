/*
 * Runs a multi-picture watermark editor that keeps one CanvasEditorView per selected image path in
 * canvasEditorMap. Paths arrive from the launching intent or from the picker result, are pushed
 * into ShareViewModel, and the selected-path LiveData decides which canvas is current. The current
 * canvas is swapped into canvasContainer and wired to the bottom panel, the listener and the
 * coverage fragment. The bottom tabs open crop, text, watermark, sticker and graffiti tools in the
 * tool_choose_fragment container, and all of them act on the current canvas. While textDragView is
 * selected, finished stickers and crops are copied to the other pictures. Saving renders every
 * selected picture under a progress dialog.
 */
package com.zenrivo.watermark.view.activity

import picker.adapter.PictureAdapter
import app.report.AnalyticsTracker
import app.core2.BaseEditActivity
import app.core2.BaseViewModel
import app.core2.TouchHelper
import bottomedit.BottomEditPanel
import ui.nativead.LoadingDialog2
import app.main.PngCoverageFragment
import app.main.StickerCallback
import app.main.StickerFragment
import app.main.WatermarkTabFragment
import coroutine.CoroutineLauncher
import com.zenrivo.watermark.ext.requestPermission
import permission.PermissionHelper
import utils.BitmapLoader
import app.common.DialogHelper
import app.common.CoordinateFormatter
import app.viewmodel.ShareViewModel

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.widget.FrameLayout
import android.widget.RelativeLayout

import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.zenrivo.watermark.R
import com.zenrivo.watermark.model.MTypFace
import com.zenrivo.watermark.view.widget.TextDragView
import com.elvalia.croppylib.ui.ImageCropFragment
import com.calvora.libs.canvaseditor.CanvasEditorView
import com.calvora.libs.canvaseditor.StickerSaveRecover
import com.calvora.libs.canvaseditor.dao.AddressTimeDataProvider
import com.calvora.libs.canvaseditor.dao.SpAddressUtil
import com.calvora.libs.canvaseditor.dao.SpFullStickerUtil
import com.calvora.libs.canvaseditor.listeners.CanvasEditorListener
import com.calvora.libs.canvaseditor.models.AddressViewData
import com.calvora.libs.canvaseditor.models.MineWaterMark
import com.calvora.libs.canvaseditor.models.WMTemplate
import com.calvora.libs.canvaseditor.stickers.AddressTimeView
import com.calvora.libs.canvaseditor.stickers.PicAddressTimeView
import com.calvora.libs.canvaseditor.stickers.Sticker

import java.io.File
import java.util.LinkedHashMap
import java.util.concurrent.atomic.AtomicReference

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The layout comes from layoutId, which getLayoutId returns. Implementing OnClickListener lets the
 * bottom tab views and the save and pick buttons all route through onClick.
 */
class PictureEditActivity(private val layoutId: Int = R.layout.activity_picture_edit) : BaseEditActivity(),
    View.OnClickListener {
    private var constraintLayout: ConstraintLayout? = null
    private var fragmentContainer: FrameLayout? = null
    /**
     * Holds the path list from the previous onPathsSelected call. addCanvasesForNewPaths compares
     * the new list against it before it is replaced, and onPickPhotoClick hands it to the picker.
     * While it is empty, the pick button does nothing.
     */
    private var tempPath: ArrayList<String> = ArrayList()
    /**
     * The canvas now on screen, reassigned by the selected-path observer. Every tool targets it,
     * and it is null until a path with a canvas is selected, so most calls go through ?.
     */
    var canvasEditor: CanvasEditorView? = null

    //底部Tab
    private var tvCrop: AppCompatTextView? = null
    private var tvWaterMark: AppCompatTextView? = null
    private var tvText: AppCompatTextView? = null
    private var tvGraffti: AppCompatTextView? = null
    private var ivSave: AppCompatImageView? = null

    private var bottomEditPanel: BottomEditPanel? = null
    private var imageUri: Uri? = null
    private var cropFragment: ImageCropFragment? = null

    /**
     * Layer that address and time stickers are added into through addToShow. It is also handed to
     * each canvas with setAddressGroup when that canvas becomes current.
     */
    var addressGroup: FrameLayout? = null
    private var ivPick: AppCompatImageView? = null
    private var workspaceTitle: AppCompatTextView? = null
    private var pictureRecycler: RecyclerView? = null
    /**
     * Its selected state is the sharing switch. When it is on, finished stickers, crops and the
     * stickers of the first shown canvas are copied to the other pictures. It starts selected in
     * initData.
     */
    var textDragView: TextDragView? = null

    //canvas layout
    var canvasContainer: RelativeLayout? = null
    /**
     * The isSelected state of undo and redo mirrors the current canvas through onEnableUndo and
     * onEnableRedo, and the click handlers act only while it is set.
     */
    private var undo: AppCompatImageView? = null
    private var redo: AppCompatImageView? = null

    //bottom sheet
    private var bottomSheet: FrameLayout? = null

    //overlay宿主
    private var container: FrameLayout? = null

    /**
     * Holds the last storage-permission dialog so that onActivityResult can dismiss it once
     * storage is granted.
     */
    private var permissionDialog: AlertDialog? = null

    private val TAG = "PictureEditActivity"
    val helper: PermissionHelper by lazy {
        PermissionHelper(
            this
        )
    }
    /**
     * Results carrying this code are treated as an image to add as a bitmap sticker in
     * onActivityResult.
     */
    private var TOOL_REQUEST_CODE = 1002
    private var PIC_REQUEST_CODE = 1003
    val recover: StickerSaveRecover = StickerSaveRecover()
    /**
     * Maps each image path to its canvas; a LinkedHashMap keeps the paths in insertion order.
     * Because the key is the path string, a duplicate path shares one canvas.
     */
    val canvasEditorMap: MutableMap<String, CanvasEditorView> = LinkedHashMap()
    /**
     * Lists each canvas that has been shown at least once, in the order it was first shown. Its
     * first entry is the sticker source for canvases created later while sharing is on.
     */
    private val usedCanvas = ArrayList<CanvasEditorView>()

    //选择照片
    private val launcher = registerForActivityResult(StartActivityForResult()) { result ->
        onPickResult(result)
    }

    /**
     * A single instance, listener, is set on each canvas when that canvas becomes current. It
     * turns canvas events into toolbar state and bottom-sheet visibility.
     */
    private inner class CanvasEditorListenerImpl : CanvasEditorListener {
        override fun onEnableRedo(enable: Boolean) {
            redo?.isSelected = enable
        }

        /**
         * The sheet is hidden only when editing is turned off; turning it on leaves the panel as
         * it is.
         */
        override fun onEnableStickerEdit(enable: Boolean) {
            super.onEnableStickerEdit(enable)
            if (!enable) {
                bottomEditPanel?.hideBottomSheet()
            }
        }

        override fun onEnableUndo(enable: Boolean) {
            undo?.isSelected = enable
        }

        /**
         * Closing a sticker both hides the sheet and clears the active panel, so the next tool
         * starts without a panel selected.
         */
        override fun onStickerClickClose() {
            super.onStickerClickClose()
            bottomEditPanel?.hideBottomSheet()
            bottomEditPanel?.clearActivePanel()
        }

        /**
         * The current canvas is refreshed first. When sharing is on, the same sticker is applied
         * to every other canvas in the map, and the identity check skips the current canvas so it
         * does not receive the sticker twice.
         */
        override fun onStickerDone(sticker: Sticker) {
            super.onStickerDone(sticker)
            canvasEditor?.refreshSticker()
            if (textDragView?.isSelected == true) {
                for (view in canvasEditorMap.values) {
                    if (view !== canvasEditor) {
                        view.applySharedSticker(sticker)
                    }
                }
            }
        }
    }

    /**
     * Below Android 10, saving needs WRITE_EXTERNAL_STORAGE. If it is missing, a dialog whose
     * action starts the request flow is shown and the method returns. ivSave's selected flag works
     * as an enable gate and is set true in initData.
     */
    fun onSaveClick() {
        AnalyticsTracker.logEvent("create_save")
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (!helper.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                DialogHelper.showPermissionDialog(this) {
                    checkStoragePermissionAndSave()
                }
                return
            }
        }
        if (!ivSave?.isSelected!!) {
            return
        }
        showLoadingAndSave()
    }

    private val listener = CanvasEditorListenerImpl()
    /**
     * One coverage fragment is reused for the whole activity and receives the current canvas each
     * time the selection changes.
     */
    private val coverageFragment = PngCoverageFragment()
    private val touchHelper: TouchHelper = TouchHelper()

    /**
     * Each call adds a new WatermarkTabFragment on top of the tool container instead of replacing
     * it. commitAllowingStateLoss keeps a late tap after the state is saved from throwing.
     */
    private fun showWatermarkTab() {
        AnalyticsTracker.logEvent("create_water_mark")
        val tabFragment = WatermarkTabFragment.newInstance()
        supportFragmentManager.beginTransaction()
            .setCustomAnimations(R.anim.fragment_enter, R.anim.fragment_exit)
            .add(R.id.tool_choose_fragment, tabFragment)
            .commitAllowingStateLoss()
        tabFragment.setClickListener(object : WatermarkTabFragment.TabActionListener {
            override fun onMineClick(mineWaterMark: MineWaterMark) {
                // Runs in a new MainScope coroutine on the main dispatcher.
                MainScope().launch {
                    canvasEditor?.addMineWaterMarkSticker(mineWaterMark)
                }
            }

            // The active sticker is finished first. isHideable has to be true before STATE_HIDDEN
            // is set, or the sheet cannot move to the hidden state. Clearing the container then
            // removes the tab views.
            override fun onClose() {
                canvasEditor?.doneActiveSticker()

                bottomSheet?.let {
                    val sheetBehavior = BottomSheetBehavior.from(it)
                    sheetBehavior.isHideable = true
                    sheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
                }
                getContainer()?.removeAllViews()
            }

            override fun onTemplateSelected(template: WMTemplate, position: Int) {
                // Types 0 and 1 add a text sticker, 2 adds an address and time sticker, and 3 and
                // 4 add a tile sticker, with 4 going through a coroutine. Any other type does
                // nothing.
                when (template.type) {
                    0, 1 -> {
                        canvasEditor?.addModelTextSticker(template)
                    }
                    2 -> {
                        // templateId is parsed as an index into AddressTimeDataProvider's list, so
                        // "3" picks the fourth entry. A null id skips the whole branch, while a
                        // non-numeric id throws NumberFormatException and an out-of-range index
                        // throws.
                        val id = template.templateId?.let { Integer.parseInt(it) }

                        id?.let {
                            val tpl = AddressTimeDataProvider.getAddressTimeList()[it]
                            // An entry of type 1 becomes an AddressTimeView and type 2 a
                            // PicAddressTimeView. Any other entry type, or a null canvas, adds
                            // nothing.
                            if (tpl.type == 1 && canvasEditor != null) {
                                val t = AddressTimeView(
                                    tpl.resource,
                                    this@PictureEditActivity
                                )
                                t.addressViewData = tpl
                                t.addToShow(addressGroup, canvasEditor!!)
                            } else if (tpl.type == 2 && canvasEditor != null) {
                                val p = PicAddressTimeView(
                                    tpl.resource,
                                    this@PictureEditActivity
                                )
                                p.addressViewData = tpl
                                p.addToShow(addressGroup, canvasEditor!!)
                            }
                        }

                    }
                    3 -> {
                        canvasEditor?.addTileDrawableTextSticker(template)
                    }
                    4 -> {
                        MainScope().launch {
                            canvasEditor?.addTileDrawableTextSticker(template)
                        }
                    }
                    else -> {
                    }
                }
            }

            // The chosen position is stored through SpAddressUtil before location permission is
            // requested. When permission is granted, the sticker is built; both refusal callbacks
            // offer the location settings screen. Here every type other than 2 becomes an
            // AddressTimeView.
            override fun onAddressClick(addressViewData: AddressViewData, position: Int) {
                SpAddressUtil.sInstance.putLastUseIndex(position)
                val permissions = arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                )
                requestPermission(
                    permissions,
                    {
                        CoroutineLauncher.launch(Dispatchers.Main) {
                            // show the address/time sticker in the chosen style
                            val editorView = canvasEditor ?: return@launch
                            if (addressViewData.type == 2) {
                                val p = PicAddressTimeView(addressViewData.resource, this@PictureEditActivity)
                                p.addressViewData = addressViewData
                                p.addToShow(addressGroup, editorView)
                            } else {
                                val t = AddressTimeView(addressViewData.resource, this@PictureEditActivity)
                                t.addressViewData = addressViewData
                                t.addToShow(addressGroup, editorView)
                            }
                        }
                    },
                    {
                        DialogHelper.showLocationSettingsDialog(this@PictureEditActivity) {
                            openLocationSettings(this@PictureEditActivity)
                        }
                    },
                    { _ ->
                        DialogHelper.showLocationSettingsDialog(this@PictureEditActivity) {
                            openLocationSettings(this@PictureEditActivity)
                        }
                    }
                )

            }

            // The position is stored through SpFullStickerUtil. When b is true the tile sticker is
            // only previewed; when it is false the sticker is added.
            override fun onTemplateClick(template: WMTemplate, position: Int, b: Boolean) {
                SpFullStickerUtil.sInstance.putLastUseIndex(position)
                if (b) {
                    canvasEditor?.preViewTileDrawTextSticker(template)

                } else {
                    canvasEditor?.addTileDrawableTextSticker(template)

                }
            }

        })
    }

    /**
     * Only RESULT_OK carrying a "pathlist" extra changes anything; a cancel or a missing extra
     * leaves the current pictures untouched.
     */
    private fun onPickResult(result: ActivityResult) {
        if (result.resultCode == RESULT_OK) {
            val intent: Intent? = result.data
            val string_list = intent?.getStringArrayListExtra("pathlist")
            string_list?.let {
                onPathsSelected(it)
            }
        }
    }

    /**
     * Uses replace, so it swaps out whatever sits in the tool container, and commit, which throws
     * if called after the state is saved.
     */
    private fun openStickerFragment() {
        val fragment = StickerFragment()
        fragment.setCallback(object : StickerCallback {
            override fun onBitmapSelected(bitmap: Bitmap, localPath: String) {
                canvasEditor?.addBitmapSticker(bitmap, localPath)
            }
        })

        supportFragmentManager.beginTransaction()
            .setCustomAnimations(R.anim.fragment_enter, R.anim.fragment_exit)
            .replace(R.id.tool_choose_fragment, fragment)
            .commit()
    }

    /**
     * imageUri must be set, which happens only when the selected file existed; otherwise the !!
     * throws NullPointerException.
     */
    private fun onCropClick() {
        AnalyticsTracker.logEvent("create_crop")

        val cropFragment = ImageCropFragment.createWithNewInstance(this, imageUri!!).apply {
            // The cropped bitmap replaces the current canvas image and the crop fragment is
            // removed. When sharing is on, applyCrop with the same rectF is launched for each
            // canvas in the map, the current one included.
            setOnApplyClicked { cropData ->
                val bitmap = cropData.croppedBitmap
                canvasEditor?.setImageBitmap(bitmap)
                canvasEditor?.refresWithImageBitmap()
                val rect = cropData.rectF
                Log.d("CROPMUTLI", "cropPic rect == $rect")
                container?.removeAllViews()
                removeCropFragment()
                val isTileSelected = textDragView?.isSelected!!
                if (isTileSelected) {
                    for (view in canvasEditorMap.values) {
                        lifecycleScope.launch(Dispatchers.Main) {
                            // apply the same crop area to the other pictures
                            applyCrop(view, this@PictureEditActivity, rect)
                        }
                    }
                } else {
                    container?.removeAllViews()
                }
            }

            setOnCancelClicked {
                // 取消选择
                container?.removeAllViews()
                removeCropFragment()
            }
        }

        this.cropFragment = cropFragment
        cropFragment.let {
            supportFragmentManager.beginTransaction()
                .add(R.id.tool_choose_fragment, it).commitAllowingStateLoss()
        }
    }

    /**
     * Clearing the reference makes the next onCropClick build a fresh fragment.
     */
    private fun removeCropFragment() {
        cropFragment?.let {
            supportFragmentManager.beginTransaction().remove(it).commitAllowingStateLoss()
        }
        cropFragment = null
    }

    /**
     * Adds a default text sticker built from the hint string, the sticker colour and the system
     * typeface. The edit view is opened with null only after addTextSticker returns and a further
     * 100 ms pass.
     */
    private fun onTextClick() {
        AnalyticsTracker.logEvent("create_text")
        lifecycleScope.launch(Dispatchers.Main) {
            canvasEditor?.addTextSticker(
                getString(R.string.add_text_hint),
                ContextCompat.getColor(this@PictureEditActivity, R.color.test_sticker_color),
                MTypFace(0, "system", Typeface.create(Typeface.DEFAULT, Typeface.NORMAL)),
                15f,
                255f,
                false
            )
            delay(100)
            bottomEditPanel?.showEditView(null)
        }
    }


    /**
     * Runs before tempPath is replaced, so tempPath still holds the previous selection. For
     * example, with a previous selection of [a, b] and a new list of [a, b, c], only c gets a new
     * full-size canvas. That canvas is shown in the container, registered in the map and, when
     * sharing is on, given every sticker of usedCanvas[0]. On the first call tempPath is empty and
     * nothing happens.
     */
    private fun addCanvasesForNewPaths(list: ArrayList<String>) {
        if (tempPath.size > 0) {
            if (canvasEditorMap.isNotEmpty()) {
                for (key in list) {
                    if (!tempPath.contains(key)) {
                        val cav = CanvasEditorView(this)
                        cav.layoutParams = RelativeLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT
                        )
                        canvasContainer?.removeAllViews()
                        canvasContainer?.addView(cav)
                        cav.setImagePath(key)
                        canvasEditorMap[key] = cav
                        if (usedCanvas.size > 0) {
                            val isTileSelected = textDragView?.isSelected!!
                            if (isTileSelected) {
                                for (sticker in usedCanvas[0].stickerList) {
                                    sticker.sticker?.let { cav.applySharedSticker(it) }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The list must not be empty because list[0] is read. The order matters: new canvases are
     * built against the old tempPath before it is replaced, and the final loop then gives every
     * path a canvas. Nothing happens while no view model is set.
     */
    private fun onPathsSelected(list: ArrayList<String>) {
        getViewModel() ?: return
        (getViewModel() as ShareViewModel).setSelectedPath(list[0])
        (getViewModel() as ShareViewModel).setSelectedPaths(list)
        addCanvasesForNewPaths(list)
        tempPath.clear()
        tempPath.addAll(list)
        for (key in list) {
            if (!canvasEditorMap.containsKey(key)) {
                val cav = CanvasEditorView(this)
                cav.setImagePath(key)
                canvasEditorMap[key] = cav
            }
        }

        (getViewModel() as ShareViewModel).getSelectedPath().observe(this) {
            val file = File(it)
            if (file.exists()) {
                imageUri = Uri.fromFile(file)
            }
            val params = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
            params.addRule(RelativeLayout.CENTER_IN_PARENT)
            val view = canvasEditorMap[it]
            canvasEditor = view
            if (view != null) {
                //给bottomEditPanel设置当前的宫格View
                bottomEditPanel?.attachCanvas(this, view)
                // The container holds one canvas at a time; the chosen canvas is centred with
                // wrap-content height.
                canvasContainer?.removeAllViews()
                canvasContainer?.addView(canvasEditor, params)
                canvasEditor?.let { v ->
                    if (!usedCanvas.contains(v)) {
                        usedCanvas.add(v)
                    }
                }
                // A refresh is done only when the canvas already holds a bitmap.
                if (canvasEditor?.imageBitmap != null) {
                    canvasEditor?.refresWithImageBitmap()
                }
                canvasEditor?.setListener(listener)
                canvasEditor?.notifyUndoRedo()

                // The address layer, the coverage fragment and the slide callback are all pointed
                // at the new current canvas, so the tools follow the selection.
                canvasEditor?.setAddressGroup(addressGroup)
                coverageFragment.canvasEditorView = canvasEditor
                canvasEditor?.let { v ->
                    bottomEditPanel?.bindSlideCallback(bottomSheet, v, fragmentContainer)
                }
            }
        }

        val adapter = PictureAdapter()
        (getViewModel() as ShareViewModel).getSelectedPaths().observe(this) {

            // Makes sure every path has a map entry; paths that are already mapped keep their
            // existing canvas.
            for (key in it!!) {
                val cav = CanvasEditorView(this)
                if (!canvasEditorMap.containsKey(key)) {
                    canvasEditorMap[key] = cav
                }
            }

            // The horizontal thumbnail list is rebound to the same adapter each time the paths
            // change.
            pictureRecycler!!.layoutManager =
                LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
            pictureRecycler!!.adapter = adapter
            //复制一个新列表
            adapter.submitList(it.toList())
        }
        // Before switching, the active sticker is finished and the current canvas is stored back
        // under the currently selected path. Setting the new path then fires the selected-path
        // observer, which swaps the canvas.
        adapter.setOnItemClickListener { _, pos, path ->
            canvasEditor?.doneActiveSticker()
            canvasEditorMap[(getViewModel() as ShareViewModel?)?.getSelectedPath()?.value!!] =
                canvasEditor!!
            selectedIndex = pos
            (getViewModel() as ShareViewModel).setSelectedPath(path!!)
        }
    }

    private var selectedIndex = 0
    /**
     * The initial pictures come from the launching intent's "pathlist". A null or empty list
     * leaves the editor blank until the user picks pictures.
     */
    override fun initObservers() {
        val string_list = intent.getStringArrayListExtra("pathlist")
        if (!string_list.isNullOrEmpty()) {
            onPathsSelected(string_list)
        }
    }

    override fun getLayoutId(): Int {
        return layoutId
    }

    /**
     * The window argument is ignored; the title bar view is always returned.
     */
    fun getStatusBarView(window: Window): View {
        return findViewById<View>(R.id.title_bar)
    }

    /**
     * Binds all views and routes the tab and button clicks to onClick. Save starts enabled and
     * sharing starts on. bottomSheet must exist because of the !!, and the coverage fragment is
     * shown last.
     */
    override fun initData(savedInstanceState: Bundle?) {
        tvCrop = findViewById<AppCompatTextView>(R.id.tv_crop).apply {
            setOnClickListener(this@PictureEditActivity)
        }
        tvWaterMark = findViewById<AppCompatTextView>(R.id.tv_water_mark).apply {
            setOnClickListener(this@PictureEditActivity)
        }
        tvText = findViewById<AppCompatTextView>(R.id.tv_text).apply {
            setOnClickListener(this@PictureEditActivity)
        }
        tvGraffti = findViewById<AppCompatTextView>(R.id.tv_graffti).apply {
            setOnClickListener(this@PictureEditActivity)
        }
        ivSave = findViewById<AppCompatImageView>(R.id.iv_save).apply {
            setOnClickListener(this@PictureEditActivity)
        }
        ivPick = findViewById<AppCompatImageView>(R.id.iv_pick).apply {
            setOnClickListener(this@PictureEditActivity)
        }
        ivSave?.isSelected = true
        redo = findViewById(R.id.iv_redo)
        undo = findViewById(R.id.iv_undo)
        bottomSheet = findViewById(R.id.bottom_sheet)
        container = findViewById(R.id.tool_choose_fragment)

        addressGroup = findViewById(R.id.address_group)
        pictureRecycler = findViewById(R.id.picture_recycler)
        canvasContainer = findViewById(R.id.canvas_layout)
        constraintLayout = findViewById(R.id.base_id)
        fragmentContainer = findViewById(R.id.coverage_container)
        workspaceTitle = findViewById(R.id.workspace_title)
        textDragView = findViewById<TextDragView>(R.id.graffiti_button).apply {
            isSelected = true
        }
        findViewById<View>(R.id.iv_back).setOnClickListener { onBackPressed() }
        bottomEditPanel = BottomEditPanel(this, bottomSheet!!, null).also { it.initHiddenSheet(bottomSheet) }

        // Flips the sharing flag and swaps the icon: a left arrow while sharing is on and a right
        // arrow while it is off.
        textDragView?.setOnClickListener { view ->
            val textView = view as AppCompatTextView
            textView.isSelected = !textView.isSelected
            if (textView.isSelected) {
                textView.setCompoundDrawablesWithIntrinsicBounds(
                    ContextCompat.getDrawable(
                        this@PictureEditActivity,
                        R.drawable.ic_arrow_left
                    ), null, null, null
                )
            } else {
                textView.setCompoundDrawablesWithIntrinsicBounds(
                    ContextCompat.getDrawable(
                        this@PictureEditActivity,
                        R.drawable.ic_arrow_right
                    ), null, null, null
                )
            }
        }

        workspaceTitle?.setOnClickListener {
            AnalyticsTracker.logEvent("create_sticker")
            openStickerFragment()
        }
        // Undo and redo act only while their button is marked selected, a state that the canvas
        // listener keeps current.
        undo?.setOnClickListener {
            if (undo?.isSelected!!) {
                canvasEditor?.undo()
            }
        }

        redo?.setOnClickListener {
            if (redo?.isSelected!!) {
                canvasEditor?.redo()
            }
        }
        showCoverageFragment()
    }

    /**
     * Every (getViewModel() as ShareViewModel) cast in this activity relies on this ShareViewModel
     * registration.
     */
    override fun initViewModel(provider: ViewModelProvider) {
        setViewModel(provider.get(ShareViewModel::class.java) as BaseViewModel)
    }

    /**
     * Opens the system location source settings from the given activity.
     */
    fun openLocationSettings(context: Activity) {
        val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
        context.startActivity(intent)
    }

    fun setPermissionDialog(dialog: AlertDialog?) {
        permissionDialog = dialog
    }

    fun getContainer(): FrameLayout? {
        return container
    }

    /**
     * Returns null while no view model has been set.
     */
    val editViewModel: ShareViewModel?
        get() = getViewModel() as ShareViewModel?

    fun stickerContainer(): FrameLayout? = addressGroup

    fun getStickerSaveRecover(): StickerSaveRecover = recover

    /**
     * Opens SelectPhonePicActivity with the current paths and flag 1, and the result comes back
     * through onPickResult. Nothing happens before a first selection exists.
     */
    private fun onPickPhotoClick() {
        if (tempPath.size > 0) {
            val intent = Intent(this@PictureEditActivity, SelectPhonePicActivity::class.java)
            intent.putStringArrayListExtra("pathlist", tempPath)
            intent.putExtra("flag", 1)
            launcher.launch(intent)
        }
    }

    /**
     * Back never finishes the activity directly, because super is not called; an exit dialog is
     * shown instead.
     */
    override fun onBackPressed() {
        DialogHelper.showExitDialog(layoutInflater, this)
    }

    /**
     * Matches the clicked view by equality against the stored fields, so clicks from any other
     * view fall through and are ignored.
     */
    override fun onClick(v: View?) {
        when (v) {
            tvCrop -> onCropClick()
            tvText -> onTextClick()
            tvGraffti -> onGraffitiClick()
            tvWaterMark -> showWatermarkTab()
            ivSave -> onSaveClick() //保存
            ivPick -> onPickPhotoClick()
        }
    }

    /**
     * For TOOL_REQUEST_CODE, the returned URI is resolved to a file path and the tool container is
     * cleared. A sticker is added only when the bitmap loads and the path is non-empty. The method
     * returns either way. For code 300, the stored permission dialog is dismissed once storage is
     * granted.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == TOOL_REQUEST_CODE) {
            val uri = data?.data ?: return
            val realPath = CoordinateFormatter.getRealPath(this, uri)
            Log.d(TAG, "add image path is $uri && realPath == $realPath")
            container?.removeAllViews()
            if (uri.path != null) {
                val bitmap = BitmapLoader.loadBitmap(this, uri)
                if (bitmap != null && realPath != null && realPath.length > 0) {
                    canvasEditor?.addBitmapSticker(bitmap, realPath)
                }
            }
            return
        }
        if (requestCode == 300 && helper.isGranted("android.permission-group.STORAGE")) {
            permissionDialog?.dismiss()
        }
    }

    /**
     * Each permission result is handled once. Granted starts the save; denied with a rationale
     * shows a dialog that retries this method; otherwise a dialog with no action is shown. The
     * dialog is kept so that onActivityResult can dismiss it.
     */
    private fun checkStoragePermissionAndSave() {
        helper.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe {
            if (it.granted) {
                showLoadingAndSave()
            }
            if (!it.granted) {
                if (it.shouldShowRationale) {
                    setPermissionDialog(DialogHelper.showPermissionDialog(this) {
                        checkStoragePermissionAndSave()
                    })
                } else {
                    setPermissionDialog(DialogHelper.showPermissionDialog(this, null))
                }
            }
        }
    }

    /**
     * doneActiveSticker is called on the current canvas before any page is rendered. Progress
     * starts at 0 of the number of selected paths, so three pictures show 0/3. The selected paths
     * must be set because of the !!.
     */
    private fun showLoadingAndSave() {
        canvasEditor?.doneActiveSticker()

        val loadingDialog2 = LoadingDialog2(this)
        loadingDialog2.show()

        val layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)

        // index and maskBitmap are AtomicReferences so that savePages can update them in place.
        // paths collects the results that are then passed to finishSave.
        val index = AtomicReference<Int?>(0)
        val paths = ArrayList<String>()
        val maskBitmap = AtomicReference<Bitmap?>(null)
        val listSize = (getViewModel() as ShareViewModel).getSelectedPaths().value!!.size
        loadingDialog2.updateProgress(0, listSize)

        // finishSave runs only after savePages returns, inside the activity's lifecycle scope.
        lifecycleScope.launch {
            savePages(this@PictureEditActivity, index, layoutParams, maskBitmap, paths, loadingDialog2)
            finishSave(this@PictureEditActivity, loadingDialog2, paths)
        }
    }

    /**
     * At this point canvasEditor may still be null; the selected-path observer gives the fragment
     * the current canvas later. touchHelper is registered here so that touches forwarded from
     * dispatchTouchEvent reach the fragment.
     */
    private fun showCoverageFragment() {
        coverageFragment.canvasEditorView = canvasEditor
        coverageFragment.addTouchListener(touchHelper)
        supportFragmentManager.beginTransaction()
            .replace(R.id.coverage_container, coverageFragment)
            .commit()
    }

    /**
     * The overlay is attached to the tool container, and nothing happens when that container was
     * not found.
     */
    private fun onGraffitiClick() {
        AnalyticsTracker.logEvent("create_graffti")
        if (container == null) {
            return
        }
        bottomEditPanel?.attachOverlay(container!!)
    }

    /**
     * Every touch event goes to touchHelper before normal dispatch. The result still comes from
     * super, so view handling is unchanged.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        ev?.let { touchHelper.dispatchTouch(it) }
        return super.dispatchTouchEvent(ev)
    }

}
