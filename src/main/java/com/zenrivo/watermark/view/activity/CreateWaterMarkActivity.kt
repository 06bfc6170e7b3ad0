/*
 * Drives a photo-watermark editing screen in which a central canvas editor holds stickers and a
 * bottom edit panel edits them. Buttons in initData open a watermark tab fragment, a sticker
 * fragment, an image chooser, a text sticker or graffiti mode, and each feeds its result back into
 * the canvas editor. Fragment listeners and onActivityResult both turn user choices into canvas
 * stickers and then clear the shared fl_container host. The canvas listener reports undo and redo
 * availability and toggles the selected state of the undo, redo and export buttons. Those button
 * handlers act only while the button is selected.
 */
package com.zenrivo.watermark.view.activity

import com.welnedor.analytics.superlabanalytics.AnalyticsTracker
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import animation.ViewAnimator
import app.core2.BaseEditActivity
import app.binding.OptionsBinding
import bottomedit.BottomEditPanel
import com.zenrivo.watermark.R
import com.zenrivo.watermark.model.MTypFace
import com.calvora.libs.canvaseditor.CanvasEditorView
import com.calvora.libs.canvaseditor.StickerSaveRecover
import com.calvora.libs.canvaseditor.dao.AddressTimeDataProvider
import com.calvora.libs.canvaseditor.dao.SpAddressUtil
import com.calvora.libs.canvaseditor.dao.SpFullStickerUtil
import com.calvora.libs.canvaseditor.enums.DrawType
import com.calvora.libs.canvaseditor.listeners.CanvasEditorListener
import com.calvora.libs.canvaseditor.models.AddressViewData
import com.calvora.libs.canvaseditor.models.DrawObject
import com.calvora.libs.canvaseditor.models.MineWaterMark
import com.calvora.libs.canvaseditor.models.WMTemplate
import com.calvora.libs.canvaseditor.stickers.AddressTimeView
import com.calvora.libs.canvaseditor.stickers.PicAddressTimeView
import com.calvora.libs.canvaseditor.stickers.Sticker
import dialog.LoadingDialog
import com.zenrivo.watermark.ext.requestPermission
import app.main.StickerCallback
import app.main.StickerFragment
import app.main.WatermarkTabFragment
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import permission.PermissionHelper
import app.helper.StatusBarHelper
import com.calvora.libs.canvaseditor.BitmapUtils
import app.common.CoordinateFormatter
import app.common.DialogHelper
import app.common.ImageLoader
import app.viewmodel.EmptyListViewModel

class CreateWaterMarkActivity @JvmOverloads constructor(private val layoutId: Int = R.layout.activity_create_water_mark): BaseEditActivity() {

    private var rootLayout: ConstraintLayout? = null
    private var bottomFrame: FrameLayout? = null
    private var stickerFrame: FrameLayout? = null
    private var bottomSheetController: BottomEditPanel? = null
    /**
     * Set only by the pickImageRequestCode branch of onActivityResult.
     */
    private var sourceImageUri: Uri? = null
    internal var addressFrame: FrameLayout? = null
    internal var exportImageButton: AppCompatImageView? = null
    private var permissionDialog: AlertDialog? = null
    /**
     * Lazy lookup, so the first access must come after the content view is set; an earlier access
     * finds no view and fails.
     */
    internal val canvasEditor: CanvasEditorView by lazy { findViewById(R.id.canvas_editor)}
    private val logTag = "CreateWaterMarkActivity"
    private val permissionHelper by lazy { PermissionHelper(this) }
    /**
     * Results with this code load the returned image into the canvas image view.
     */
    private val pickImageRequestCode = 1001
    /**
     * Results with this code become a bitmap sticker; openImageChooser starts its chooser with
     * this code.
     */
    private val addImageRequestCode = 1002
    private val stickerSaveRecover = StickerSaveRecover()

    /**
     * Used as the address fragment's presenter, so bitmaps picked there become stickers named
     * after the given name.
     */
    private val bitmapCallback: StickerCallback = object : StickerCallback {
        override fun onBitmapSelected(bitmap: Bitmap, name: String) {
            canvasEditor.addBitmapSticker(bitmap, name)
        }
    }

    private val tabClickListener: WatermarkTabFragment.TabActionListener = object : WatermarkTabFragment.TabActionListener {
        override fun onClose() {
            canvasEditor.doneActiveSticker()
            // stickerFrame points to this same fl_container after initData, so both calls empty
            // one container.
            findViewById<FrameLayout>(R.id.fl_container)!!.removeAllViews()
            stickerFrame?.removeAllViews()
        }

        override fun onAddressClick(addressViewData: AddressViewData, i: Int) {
            // The index is stored before permission is requested, so it is saved even if location
            // access is refused.
            SpAddressUtil.sInstance.putLastUseIndex(i)
            val permissionArray = arrayOf( "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION")
            // Only the first callback registers the address listener; the other two both offer the
            // location settings screen through the same dialog.
            requestPermission(permissionArray, {
                registerAddressListener(addressViewData, this@CreateWaterMarkActivity)
            }, {
                DialogHelper.showLocationDialog(this@CreateWaterMarkActivity) {
                    openLocationSettings(this@CreateWaterMarkActivity)
                }
            }) {
                DialogHelper.showLocationDialog(this@CreateWaterMarkActivity) {
                    openLocationSettings(this@CreateWaterMarkActivity)
                }
            }
        }

        override fun onTemplateClick(item: WMTemplate, index: Int, doPreview: Boolean) {
            SpFullStickerUtil.sInstance.putLastUseIndex(index)
            // A preview leaves the tab fragment open so other templates can be tried; a real add
            // also clears the container.
            if (doPreview) {
                canvasEditor.preViewTileDrawTextSticker(item)
            } else {
                canvasEditor.addTileDrawableTextSticker(item)
                findViewById<FrameLayout>(R.id.fl_container)!!.removeAllViews()
            }
        }

        override fun onTemplateSelected(item: WMTemplate, index: Int) {
            // Type 0 or 1 adds a model text sticker, 2 adds an address/time view, 3 adds a tiled
            // sticker, and 4 loads a template in a coroutine; any other type does nothing.
            when {
                item.type == 0 || item.type == 1 -> {
                    canvasEditor.addModelTextSticker(item)
                }
                item.type == 2 -> {
                    // A null templateId skips the branch. The id is used as an index into the
                    // address/time list, and that entry's own type picks a plain or picture view;
                    // other data types add nothing.
                    item.templateId?.toInt()?.let { id ->
                        val data = AddressTimeDataProvider.getAddressTimeList()[id]
                        if (data.type == 1) {
                            val timeView = AddressTimeView(data.resource, this@CreateWaterMarkActivity)
                            timeView.addressViewData = data
                            timeView.addToShow(addressFrame, canvasEditor)
                        } else if (data.type == 2) {
                            val picView = PicAddressTimeView(data.resource, this@CreateWaterMarkActivity)
                            picView.addressViewData = data
                            picView.addToShow(addressFrame, canvasEditor)
                        }
                    }
                }
                item.type == 3 -> {
                    canvasEditor.addTileDrawableTextSticker(item)
                }
                item.type == 4 -> {
                    // Runs on the activity's lifecycle scope, so loading stops if the activity is
                    // destroyed.
                    lifecycleScope.launch { loadWatermarkTemplate(this@CreateWaterMarkActivity, item) }
                }
            }
        }

        override fun onMineClick(mineWaterMark: MineWaterMark) {
            lifecycleScope.launch { restoreMineWatermark(this@CreateWaterMarkActivity, mineWaterMark) }
        }
    }

    private fun enterGraffitiMode() {
        val frame = stickerFrame
        // Before initData runs, stickerFrame is null and graffiti mode does nothing.
        if (frame != null) {
            bottomSheetController?.attachOverlay(frame)
        }
    }

    internal fun openImageChooser() {
        // Ensures the lazy permission helper is created
        val permissionHelper = permissionHelper
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT)
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), addImageRequestCode)
    }

    private fun loadThumbnailFromIntent() {
        val thumbPath = intent.getStringExtra("wmThumbpath")
        // With no "wmThumbpath" extra, or an empty one, the canvas starts blank.
        if (!thumbPath.isNullOrEmpty()) {
            lifecycleScope.launch {
                val loading = LoadingDialog(this@CreateWaterMarkActivity)
                // The dialog is shown on the main thread before the IO switch;
                // RestoreStickerSuspend receives it along with the path.
                loading.show()
                withContext(Dispatchers.IO, RestoreStickerSuspend(this@CreateWaterMarkActivity, thumbPath, loading))
            }
        }
    }

    private fun addTextSticker() {
        // Adds a sticker with the default string, colour and system typeface, waits 100 ms on the
        // main dispatcher, then opens the edit view.
        lifecycleScope.launch(Dispatchers.Main) {
            val text = getString(R.string.default_text_sticker)
            val color = ContextCompat.getColor(this@CreateWaterMarkActivity, R.color.text_sticker_default)
            val typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL)
            canvasEditor.addTextSticker(text, color, MTypFace(0, "system", typeface), 15.0f, 255.0f, false)
            delay(100L)
            bottomSheetController?.showEditView(null)
        }
    }

    internal fun saveWaterMark(binding: OptionsBinding) {
        // Called before the canvas is converted to a bitmap below, so the active sticker is
        // finished before rendering.
        canvasEditor.doneActiveSticker()
        // Example: the app's external Pictures directory followed by "/Pic_<current millis>.png",
        // which gives each save its own file name.
        val path = getExternalFilesDir(Environment.DIRECTORY_PICTURES)?.absolutePath + "/Pic_" + System.currentTimeMillis() + ".png"
        val outputFile = File(path)
        if (!binding.titleText.isSelected()) {
            // Runs only when the title is not selected. MainScope is not tied to this activity's
            // lifecycle, unlike the lifecycleScope launch below.
            MainScope().launch(Dispatchers.IO, block = SaveWatermarkSuspend(path, this@CreateWaterMarkActivity))
        }
        // Rendered on the calling thread before the coroutine starts, so the flow gets a snapshot
        // of the canvas at click time.
        val sourceBitmap = canvasEditor.convertToBitmap()
        lifecycleScope.launch(block = SaveWatermarkFlowSuspend(binding, outputFile, this, path, sourceBitmap))
    }

    internal fun checkReadStoragePermission() {
        // From API 30 (R) the chooser opens with no runtime read request; older versions go
        // through requestEach.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            openImageChooser()
        } else {
            val permissionHelper = permissionHelper
            permissionHelper.requestEach("android.permission.READ_EXTERNAL_STORAGE").subscribe { permission ->
                if (permission.granted) {
                    openImageChooser()
                } else if (permission.shouldShowRationale) {
                    // Choosing the dialog's action re-runs this check, which requests the
                    // permission again; the dialog is kept in permissionDialog.
                    setPermissionDialog(DialogHelper.showPermissionDialog(this@CreateWaterMarkActivity) {
                        checkReadStoragePermission()
                    })
                } else {
                    // Shown with a null action when no rationale should be shown.
                    setPermissionDialog(DialogHelper.showPermissionDialog(this@CreateWaterMarkActivity, null))
                }
            }
        }
    }

    internal fun checkWriteStoragePermission() {
        val permissionHelper = permissionHelper
        permissionHelper.requestEach("android.permission.WRITE_EXTERNAL_STORAGE").subscribe { permission ->
            if (!permission.granted) {
                if (permission.shouldShowRationale) {
                    setPermissionDialog(DialogHelper.showPermissionDialog(this@CreateWaterMarkActivity) {
                        checkWriteStoragePermission()
                    })
                } else {
                    setPermissionDialog(DialogHelper.showPermissionDialog(this@CreateWaterMarkActivity, null))
                }
            }
        }
    }

    private fun showSaveOptions() {
        // From API 29 (Q) no write permission is needed. Otherwise the export proceeds only once
        // it is granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || permissionHelper.isGranted("android.permission.WRITE_EXTERNAL_STORAGE")) {
            // The export button is selected only while onEnableUndo reports true, so the save
            // dialog opens only when the canvas has an undoable change.
            if (exportImageButton?.isSelected!!) {
                DialogHelper.showSaveDialog(ExportPicCallback(this), layoutInflater, this)
            }
        } else {
            DialogHelper.showPermissionDialog(this, {
                checkWriteStoragePermission()
            })
        }
    }

    private fun showAddressFragment() {
        val fragment = WatermarkTabFragment.newInstance()
        // commitNow runs synchronously, so fragment.view exists for the animation on the next
        // line. No back-stack entry is added, so Back shows the exit dialog instead of closing
        // this fragment.
        supportFragmentManager.beginTransaction().setCustomAnimations(R.anim.anim_enter, R.anim.anim_exit).replace(R.id.fl_container, fragment).commitNow()
        // Slides the panel up from 800 px below to its resting position over 300 ms.
        ViewAnimator.animate(fragment.view).translationY(800.0f, 0.0f).duration(300L).start()
        fragment.setClickListener(tabClickListener)
        fragment.presenter = bitmapCallback
    }

    private fun showStickerFragment() {
        val fragment = StickerFragment()
        fragment.setCallback(object : StickerCallback {
            override fun onBitmapSelected(bitmap: Bitmap, path: String) {
                canvasEditor.addBitmapSticker(bitmap, path)
            }
        })
        // Unlike the address fragment, this one is on the back stack, so onBackPressed pops it
        // first.
        supportFragmentManager.beginTransaction().setCustomAnimations(R.anim.anim_enter, R.anim.anim_exit).addToBackStack("stickerFragment")
                .replace(R.id.fl_container, fragment).commit()
    }

    override fun initObservers() {
    }

    fun getStickerFrame(): FrameLayout? {
        return stickerFrame
    }

    fun getWaterMarkHelper(): BottomEditPanel? {
        return bottomSheetController
    }

    fun getMPermissionHelper(): PermissionHelper {
        return permissionHelper
    }

    fun getStickerSaveRecover(): StickerSaveRecover {
        return stickerSaveRecover
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The returned intent must carry a URI: a null intent returns early, but a missing URI
        // makes the !! throw.
        if (requestCode == pickImageRequestCode) {
            data ?: return
            sourceImageUri = data.getData()!!
            val imagePath = data.getData().toString()
            Log.d(logTag, "image path is $imagePath")
            if (!TextUtils.isEmpty(imagePath)) {
                ImageLoader.loadImage(canvasEditor.getImageView(), imagePath)
            }
        } else if (requestCode == addImageRequestCode && data != null) {
            var sourceUri = data.getData()
            if (sourceUri != null) {
                // If no real path can be resolved, the method returns before the container is
                // cleared, so the picker UI stays open.
                val realPath = CoordinateFormatter.getRealPath(this, sourceUri) ?: return
                Log.d(logTag, "add image path is " + sourceUri + " && realPath == " + realPath)
                if (sourceUri.getPath() != null) {
                    // If compression returns null, no sticker is added, but the container below is
                    // still cleared.
                    val bitmap = BitmapUtils.compressBitmapWithUri(this, sourceUri)
                    if (bitmap != null) {
                        canvasEditor.addBitmapSticker(bitmap, realPath)
                    }
                }
                findViewById<FrameLayout>(R.id.fl_container)!!.removeAllViews()
            }
        }
    }

    override fun onBackPressed() {
        // Any back-stack entry, such as the sticker fragment, is popped first; only with an empty
        // stack is the exit dialog shown.
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack()
            return
        }
        DialogHelper.showExitDialog(layoutInflater, this)
    }

    fun openLocationSettings(activity: Activity) {
        val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
        activity.startActivity(intent)
    }

    override fun getLayoutId(): Int {
        return layoutId
    }

    fun provideRootView(window: Window): View {
        // The window argument is not used; the lookup is on this activity, and a missing
        // layout_root_view makes the !! throw.
        return findViewById<View>(R.id.layout_root_view)!!
    }

    override fun initData(savedInstanceState: Bundle?) {
        StatusBarHelper.setStatusBarColor(this, ContextCompat.getColor(this, R.color.status_bar))
        // These IDs must all exist in the layout, or the !! lookups throw during setup.
        val watermarkButton = findViewById<AppCompatTextView>(R.id.tv_watermark)!!
        val graffitiButton = findViewById<AppCompatTextView>(R.id.tv_graffiti)!!
        val picButton = findViewById<AppCompatTextView>(R.id.tv_pic)!!
        val textButton = findViewById<AppCompatTextView>(R.id.tv_text)!!
        val undoButton = findViewById<AppCompatImageView>(R.id.iv_undo)!!
        val redoButton = findViewById<AppCompatImageView>(R.id.iv_redo)!!
        val stickerButton = findViewById<AppCompatTextView>(R.id.tv_sticker)!!
        rootLayout = findViewById<ConstraintLayout>(R.id.cl_root)
        bottomFrame = findViewById<FrameLayout>(R.id.fl_bottom)
        stickerFrame = findViewById<FrameLayout>(R.id.fl_container)
        addressFrame = findViewById<FrameLayout>(R.id.fl_address)
        // bottomFrame must be found first; the panel is built over it and is also attached to the
        // canvas and given its hidden sheet further down.
        bottomSheetController = BottomEditPanel(this, bottomFrame!!, canvasEditor)
        exportImageButton = findViewById<AppCompatImageView>(R.id.iv_export)
        findViewById<AppCompatImageView>(R.id.iv_back)!!.setOnClickListener(View.OnClickListener {
            onBackPressed()
        })
        watermarkButton.setOnClickListener(View.OnClickListener {
            showAddressFragment()
            AnalyticsTracker.logEvent("mode_water_mark")
        })
        graffitiButton.setOnClickListener(View.OnClickListener {
            AnalyticsTracker.logEvent("mode_graffti")
            enterGraffitiMode()
        })
        textButton.setOnClickListener(View.OnClickListener {
            AnalyticsTracker.logEvent("mode_text")
                addTextSticker()
        })
        picButton.setOnClickListener(View.OnClickListener {
            AnalyticsTracker.logEvent("mode_pic")
            checkReadStoragePermission()
        })
        stickerButton.setOnClickListener(View.OnClickListener {
            AnalyticsTracker.logEvent("mode_sticker")
            showStickerFragment()
        })
        exportImageButton?.setOnClickListener(View.OnClickListener {
            // This handler logs the same event name as the sticker button and then opens the save
            // options.
            AnalyticsTracker.logEvent("mode_sticker")
            showSaveOptions()
        })
        canvasEditor.setListener(object : CanvasEditorListener {
            override fun onEnableStickerEdit(enable: Boolean) {
                super.onEnableStickerEdit(enable)
                // Only a disable hides the sheet; enabling leaves the panel as it is.
                if (!enable) {
                    bottomSheetController?.hideBottomSheet()
                }
            }

            override fun onTouchEvent(event: MotionEvent?) {
                super.onTouchEvent(event)
            }

            override fun onStickerActive() {
                super.onStickerActive()
            }

            override fun onStickerClickClose() {
                super.onStickerClickClose()
                bottomSheetController?.hideBottomSheet()
                bottomSheetController?.clearActivePanel()
            }

            override fun onStickerDone(sticker: Sticker) {
                super.onStickerDone(sticker)
                // Replace the stored draw object of this sticker, keeping its position in the list
                val editor = canvasEditor
                // Example: stickers [A, B, C] with B matching gives index 1; B is removed and the
                // new object is inserted at 1, giving [A, B', C]. With no match, index stays -1
                // and the new object is appended.
                var index = -1
                val iterator = editor.getStickerList().iterator()
                while (iterator.hasNext()) {
                    val drawObject = iterator.next()
                    val drawSticker = drawObject.getSticker()
                    if (drawSticker != null && drawSticker.stickerID == sticker.stickerID) {
                        // indexOf is taken before remove, so it is the slot the new object must
                        // fill; break stops iterating once the list has changed.
                        index = editor.getStickerList().indexOf(drawObject)
                        iterator.remove()
                        break
                    }
                }
                val keptObject = DrawObject(null, sticker, DrawType.STICKER)
                if (index != -1) {
                    editor.getStickerList().add(index, keptObject)
                } else {
                    editor.getStickerList().add(keptObject)
                }
                editor.refreshSticker()
            }

            override fun onStickerZoom() {
                super.onStickerZoom()
            }

            override fun onStickerZoomAndRotate() {
                super.onStickerZoomAndRotate()
            }

            override fun onStickerFlip() {
                super.onStickerFlip()
            }

            override fun onStickerRotate() {
                super.onStickerRotate()
            }

            override fun onEnableUndo(enabled: Boolean) {
                // Export is tied to undo availability, so a canvas with nothing to undo cannot be
                // exported.
                exportImageButton?.setSelected(enabled)
                undoButton?.setSelected(enabled)
            }

            override fun onEnableRedo(enabled: Boolean) {
                redoButton?.setSelected(enabled)
            }
        })
        bottomSheetController?.attachCanvas(this, canvasEditor)
        undoButton.setOnClickListener(View.OnClickListener {
            // The selected state set by onEnableUndo gates the call, so clicks do nothing while
            // undo is unavailable.
            if (undoButton?.isSelected!!) {
                canvasEditor.undo()
            }
        })
        redoButton.setOnClickListener(View.OnClickListener {
            if (redoButton?.isSelected!!) {
                canvasEditor.redo()
            }
        })
        // Runs after the canvas listener is set, so restored stickers report undo and redo state
        // to the buttons.
        loadThumbnailFromIntent()
        canvasEditor.setAddressGroup(addressFrame)
        bottomSheetController?.initHiddenSheet(bottomFrame)
    }

    override fun initViewModel(provider: ViewModelProvider) {
        // This screen keeps no list data of its own, so it registers the empty list view model
        // with the base class.
        setViewModel(provider.get(EmptyListViewModel::class.java))
    }

    /**
     * Keeps a reference to the last permission dialog shown by the storage checks.
     */
    fun setPermissionDialog(dialog: AlertDialog?) {
        permissionDialog = dialog
    }
}
