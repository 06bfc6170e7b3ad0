/*
 * Runs a camera screen on CameraX and places watermark stickers over the preview. Once camera
 * permission is granted, openCamera builds the Preview and ImageCapture use cases, sizes the
 * PreviewView and the CanvasEditorView to match, and binds both use cases to this activity through
 * ProcessCameraProvider. A default address/time sticker is added when the camera opens. The
 * watermark tab fragment then adds, previews or restores further stickers on the shared canvas. A
 * shot is written to a file on a single background executor, and the result is resized to a Bitmap
 * and handed to a coroutine job. Ratio changes and camera flips rebuild or rebind the use cases,
 * and startCamera may only run once cameraProvider has been resolved.
 */
package com.zenrivo.watermark.view.activity

import utils.BitmapLoader
import app.common.DialogHelper
import app.common.ImageLoader
import app.common.Logger
import app.helper.StatusBarHelper
import coroutine.CoroutineLauncher
import app.report.AnalyticsTracker
import app.core2.AppConfig
import app.core2.BaseEditActivity
import app.base.PrefKeys
import camera.CameraRatio
import app.camera.PreviewGestureController
import app.main.WatermarkTabFragment
import app.net.DensityUtils
import app.viewmodel.CameraViewModel
import bottomedit.BottomEditPanel

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.ColorDrawable
import android.hardware.display.DisplayManager
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.util.Size
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.camera.core.Camera
import androidx.camera.core.CameraControl
import androidx.camera.core.CameraInfo
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import com.google.common.util.concurrent.ListenableFuture
import com.zenrivo.watermark.R
import com.zenrivo.watermark.view.widget.CameraSwitchRatioView
import com.calvora.libs.canvaseditor.BitmapUtils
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
import com.tencent.mmkv.MMKV
import com.zenrivo.watermark.utility.PreferenceUtil
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.functions.Consumer

import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 1. Camera界面的主体功能
 * 2. 摄像头前后切换
 * 3. 1:1, 3:4 两种画幅切换
 * 4. 两个跳转按钮，一个大相册，一个水印
 */
class CameraActivity(private val layoutId: Int = R.layout.activity_camera) : BaseEditActivity(), View.OnClickListener {
    /**
     * Log tag passed to Logger.debug in takePicture and onActivityResult.
     */
    val TAG = "CameraActivityTAG"
    /**
     * Created in initData before any permission request. It is resolved through a main-executor
     * listener by openCamera or applyRatio the first time cameraProvider is still null.
     */
    private lateinit var cameraProviderFuture: ListenableFuture<ProcessCameraProvider>
    private lateinit var rxPermissions: RxPermissions
    /**
     * Replaced by every configureUseCases call. takePicture and toggleFlash check isInitialized
     * because it is only built after camera permission leads to openCamera.
     */
    private lateinit var imageCapture: ImageCapture
    /**
     * Rebuilt together with imageCapture. startCamera binds whichever instance is current and
     * attaches the PreviewView surface to it.
     */
    private lateinit var preview: Preview
    /**
     * Toggled by flipCamera and read by startCamera on each bind.
     */
    private var cameraSelector: CameraSelector = CameraSelector.DEFAULT_BACK_CAMERA
    private val defaultRatio: Int = CameraRatio.DEFAULT.value
    /**
     * Kept so onActivityResult can dismiss the dialog once camera permission is granted, or show
     * it again if permission is still missing.
     */
    private var permissionDialog : AlertDialog?= null
    /**
     * Kept so onActivityResult can dismiss it after storage permission is granted.
     */
    private var settingsDialog : AlertDialog? = null
    lateinit var mPreview: PreviewView
    private lateinit var takePic: AppCompatImageView
    lateinit var cameraSwitchView: CameraSwitchRatioView
    private lateinit var photos: AppCompatImageView
    private lateinit var waterMark: LinearLayoutCompat
    private lateinit var flashButton: AppCompatImageView
    private lateinit var rootView: ConstraintLayout
    lateinit var cameraCavans: CanvasEditorView
    lateinit var focusImage: AppCompatImageView
    var stickerContainer: FrameLayout? = null          // 地址时间贴纸容器
    private var bottomSheetContainer: FrameLayout? = null     // 底部二级容器
    private var imageContainer: FrameLayout? = null     // 水印面板容器
    private var bottomEditPanel: BottomEditPanel? = null
    /**
     * One instance per activity, handed out through getStickerSaveRecover.
     */
    private val stickerSaveRecover = StickerSaveRecover()
    /**
     * Single thread that receives ImageCapture callbacks, so the file decode and resize run off
     * the main thread. It is shut down in onDestroy.
     */
    private lateinit var cameraExecutor: ExecutorService
    /**
     * Reassigned on every successful startCamera. setupZoom reads the zoom state from this value.
     */
    lateinit var mCamera: Camera
    private lateinit var cameraInfo: CameraInfo
    private lateinit var cameraControl: CameraControl
    private lateinit var customTouchHelper: PreviewGestureController
    private var paused = false
    /**
     * Null until the provider future resolves. After that, openCamera and applyRatio call
     * startCamera directly instead of adding another listener.
     */
    private var cameraProvider: ProcessCameraProvider?= null

    /**
     * If camera permission is already granted, the camera opens at once. Otherwise each Permission
     * emitted by requestEach is handled. A grant opens the camera. A denial that still allows a
     * rationale shows a dialog whose action calls this method again. A denial without a rationale
     * shows a dialog with a null action. Both dialogs are stored for onActivityResult.
     */
    private fun requestCameraPermission() {
        if (!rxPermissions.isGranted(Manifest.permission.CAMERA)) {
            rxPermissions
                .requestEach(Manifest.permission.CAMERA)
                .subscribe(object : Consumer<Permission> {
                    override fun accept(permission: Permission) {
                        if (permission.granted) {
                            openCamera()
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            setPermissionDialogValue(DialogHelper.showPermissionDialog(this@CameraActivity) { requestCameraPermission() })
                        } else {
                            setPermissionDialogValue(DialogHelper.showPermissionDialog(this@CameraActivity, null))
                        }
                    }
                })
        } else {
            openCamera()
        }
    }

    /**
     * Unbinds everything first, so a rebind after a flip or ratio change leaves only the current
     * preview and imageCapture attached. The !! requires cameraProvider to be set, which every
     * caller ensures. A bind failure, such as no camera for the selector, is caught and reported
     * as a toast.
     */
    private fun startCamera() {
        try {
            cameraProvider?.unbindAll()
            mCamera = cameraProvider!!.bindToLifecycle(this, cameraSelector, preview, imageCapture)

            cameraInfo = mCamera.cameraInfo
            cameraControl = mCamera.cameraControl
            // Attached after binding, followed by re-attaching the zoom gestures, so both refer to
            // the camera that was just bound.
            preview.setSurfaceProvider(mPreview.surfaceProvider)
            setupZoom()
        } catch (e: Exception) {
            e.printStackTrace()
            showToast("相机启动失败，" + e.message)
        }
    }

    private fun flipCamera() {
        AnalyticsTracker.logEvent("camera_flip")
        // Any selector other than the default back camera flips to the back camera. Only these two
        // values are ever assigned.
        cameraSelector = if (cameraSelector == CameraSelector.DEFAULT_BACK_CAMERA) CameraSelector.DEFAULT_FRONT_CAMERA else CameraSelector.DEFAULT_BACK_CAMERA
        startCamera()
    }

    private fun takePicture() {
        AnalyticsTracker.logEvent("camera_take")
        // Returns quietly before the first configureUseCases call, for example while camera
        // permission is pending.
        if (!::imageCapture.isInitialized) return
        // Android 10 以下拍照前需要存储权限
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q){
            // When storage permission is missing, the dialog action calls
            // requestStoragePermission. A later grant there calls takePicture again, so the shot
            // resumes without another tap.
            if(!rxPermissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                DialogHelper.showPermissionDialog(this) {
                    requestStoragePermission()
                }
                return
            }
        }

        // Finishes any sticker still being edited before the shot.
        cameraCavans.doneActiveSticker()

         // The millisecond timestamp in the name keeps successive shots in separate files under
         // the app-specific pictures directory.
         val file =  File(getExternalFilesDir(Environment.DIRECTORY_PICTURES)?.absolutePath + "/Pic_" + System.currentTimeMillis() + ".png")

        // 创建用于保存输出的 OutputFileOptions 对象
        val outputOptions = ImageCapture.OutputFileOptions.Builder(file)
            .build()

        // 在此处进行拍照操作
        ImageCapture.OutputFileOptions.Builder(file)
        Logger.debug(TAG, "imageCapture.targetRotation == " + imageCapture.targetRotation)
        // Both callbacks run on cameraExecutor, not on the main thread. That is why onError posts
        // its toast with runOnUiThread.
        imageCapture.takePicture(
                outputOptions,
                cameraExecutor,
                object : ImageCapture.OnImageSavedCallback {

                    override fun onError(exception: ImageCaptureException) {
                        exception.printStackTrace()
                        runOnUiThread { showToast("拍照失败，" + exception.message) }
                    }

                    override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
                        // The saved Uri is decoded and resized here on the executor thread before
                        // the save job is launched.
                        val saveUri = outputFileResults.savedUri
                        Logger.debug(TAG, "saveUri = $saveUri")
                        // 接下来就是将本地Uri文件读取出来合成
                        // 将照片转换成 Bitmap
                        val photoBitmap = BitmapUtils.resize(saveUri!!, this@CameraActivity)
                        saveCapturedPicture(
                            photoBitmap,
                            file
                        )
                    }
                })

        // The flash does not depend on whether the capture succeeds. The foreground appears about
        // 200 ms after the request and is cleared 100 ms later, so roughly 300 ms after the tap.
        rootView.postDelayed({ showShutterFlash() }, shutterDelay)
    }

    /**
     * Covers the whole root layout with a solid ColorDrawable foreground and schedules
     * clearForeground after foregroundClearDelay.
     */
    private fun showShutterFlash() {
        rootView.foreground = ColorDrawable(-1)
        rootView.postDelayed({ clearForeground() }, foregroundClearDelay)
    }

    private fun clearForeground() {
        rootView.foreground = null
    }



    /**
     * Mirrors requestCameraPermission for storage, except that a grant re-enters takePicture and
     * the dialogs are stored as settingsDialog.
     */
    private fun requestStoragePermission() {
            rxPermissions
                .requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(object : Consumer<Permission> {
                    override fun accept(permission: Permission) {
                        if (permission.granted) {
                            takePicture()
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            setSettingsDialogValue(DialogHelper.showPermissionDialog(this@CameraActivity) { requestStoragePermission() })
                        } else {
                            setSettingsDialogValue(DialogHelper.showPermissionDialog(this@CameraActivity, null))
                        }
                    }
                })

    }

    /**
     * Called from the capture executor thread. The job is launched in lifecycleScope, which
     * dispatches on the main thread and is cancelled when the activity is destroyed.
     */
    private fun saveCapturedPicture(bitmap: Bitmap, file: File) {
        lifecycleScope.launch(block = CaptureSaveJob(bitmap, this, file))
    }

    private fun openWatermarkFragment() {
        // The fragment is added into address_container with a slide-in animation. commit is
        // asynchronous, so the listener set right after it is in place before the transaction
        // runs.
        val addressFragment = WatermarkTabFragment.newInstance()
        supportFragmentManager
            .beginTransaction()
            .setCustomAnimations(
                R.anim.slide_in_up,
                R.anim.hold
            )
            .add(R.id.address_container,  addressFragment)
            .commit();
        addressFragment.setClickListener(object : WatermarkTabFragment.TabActionListener {
            override fun onMineClick(data: MineWaterMark) {
                // Runs the sticker restore coroutine with this activity and the chosen saved
                // watermark.
                MainScope().launch(block = CameraActivityRestoreStickersCoroutine(this@CameraActivity, data))
            }

            override fun onClose() {
                // Finishes the active sticker, then clears the container's views instead of
                // removing the fragment through a transaction.
                cameraCavans.doneActiveSticker()
                findViewById<FrameLayout>(R.id.address_container).removeAllViews()
            }

            override fun onAddressClick(data: AddressViewData, index: Int) {
                // The index is stored so that addAddressSticker reuses the same entry the next
                // time the camera opens. Type 1 builds a text-based AddressTimeView and type 2
                // builds a PicAddressTimeView. Any other type adds nothing.
                SpAddressUtil.sInstance.putLastUseIndex(index)
                if (data.type == 1) {
                    val view = AddressTimeView(data.resource, this@CameraActivity)
                    view.addressViewData = data
                    view.addToShow(this@CameraActivity.stickerContainer, cameraCavans)
                } else if (data.type == 2) {
                    val addressTimeView = PicAddressTimeView(data.resource, this@CameraActivity)
                    addressTimeView.addressViewData = data
                    addressTimeView.addToShow(this@CameraActivity.stickerContainer, cameraCavans)
                }
            }

            override fun onTemplateClick(data: WMTemplate, index: Int, prevView: Boolean) {
                // Stores the index. prevView chooses between previewing the tile sticker and
                // adding it for real.
                SpFullStickerUtil.sInstance.putLastUseIndex(index)
                if (prevView)
                    cameraCavans.preViewTileDrawTextSticker(data)
                else
                    cameraCavans.addTileDrawableTextSticker(data)
            }

            override fun onTemplateSelected(data: WMTemplate, fetched: Int) {
                // Dispatches on template type. Types 0 and 1 add a model text sticker. Type 2
                // treats templateId as an index into the address/time list and builds the view the
                // same way onAddressClick does. Type 3 adds a tile sticker. Type 4 applies the
                // template in a coroutine. Other types are ignored.
                when (data.type) {
                    0, 1 -> {
                        cameraCavans.addModelTextSticker(data)
                    }
                    2 -> {
                        val index = data.templateId?.toInt()
                        if (index != null) {
                            val addressTimeModel  = AddressTimeDataProvider.getAddressTimeList().get(index)
                            if (addressTimeModel.type == 1) {
                                val view = AddressTimeView(addressTimeModel.resource,this@CameraActivity)
                                view.addressViewData = addressTimeModel
                                view.addToShow(stickerContainer, cameraCavans)
                            } else if (addressTimeModel.type == 2) {
                                val addressTimeView = PicAddressTimeView(addressTimeModel.resource, this@CameraActivity)
                                addressTimeView.addressViewData = addressTimeModel
                                addressTimeView.addToShow(stickerContainer, cameraCavans)
                            }
                        }

                    }
                    3 -> {
                        cameraCavans.addTileDrawableTextSticker(data)
                    }
                    4 -> {
                        lifecycleScope.launch(block = ApplyTemplateLambda(this@CameraActivity, data))
                    }
                    else -> {
                    }
                }
            }
        })
    }

    /**
     * 这里主要根据画幅改变拍照的周边参数
     * imageCapture为拍照的对象，最终会在
     * @see takePicture
     * 这个函数进入拍照流程
     *
     * @param appRatio, ratio参数是 CameraRatio
     * 的数值, 考虑到代码可读性，我们转换成appRatio
     */
    private fun configureUseCases(appRatio: Int) {
        // Resolution follows the definition setting. Level 0 gives qualityValue 1 and 2200x1500,
        // level 1 gives 3200x2300, and any other level keeps 4000x3000.
        var size = Size(4000, 3000)
        val qualityValue = PreferenceUtil.get().photoDefinition + 1 // the settings' levels 0-2 (default 2) are 1-3 here
        when (qualityValue) {
            1 -> size = Size(2200, 1500)
            2 -> size = Size(3200, 2300)
        }
        // Both use cases are replaced but not yet bound. The new instances only take effect on the
        // next startCamera.
        preview =
            Preview.Builder()
                .setTargetAspectRatio(appRatio)
                .build()

        imageCapture = ImageCapture.Builder()
            .setCaptureMode(1)
            .setTargetAspectRatio(appRatio) // 这里注意，要用imageCapture选择拍照的输出画幅，不能用preview的，否则效果只限于预览不限于拍照
            .setTargetResolution(size)
            .build()
    }

    /**
     * A flash mode of 1 becomes 2, and any other value becomes 1. The new mode applies to the next
     * takePicture, and nothing in this method updates flashButton.
     */
    private fun toggleFlash() {
        AnalyticsTracker.logEvent("camera_flash")
        if (!::imageCapture.isInitialized) return
        if (imageCapture.flashMode == 1) {
            imageCapture.flashMode = 2
        } else {
            imageCapture.flashMode = 1
        }
    }

    /**
     * The use cases are built first, because startCamera binds the fields that configureUseCases
     * sets.
     */
    private fun openCamera() {
        val width = DensityUtils.getScreenWidth(this)
        val ratio = defaultRatio
        configureUseCases(ratio)

        // 预览按 3:4 设置宽高
        val params = mPreview.layoutParams
        params.width = width
        // Integer division happens before the multiplication. A width of 1080 gives 360 * 4 =
        // 1440, while a width of 1000 gives 333 * 4 = 1332 rather than 1333.
        params.height = width / 3 * 4
        mPreview.layoutParams = params
        // The first call waits for the provider on the main executor. Later calls, such as after a
        // permission retry, rebind at once.
        if (cameraProvider == null) {
            cameraProviderFuture.addListener(
                {
                    // Used to bind the lifecycle of cameras to the lifecycle owner
                    cameraProvider = cameraProviderFuture.get()
                    startCamera()
                },
                ContextCompat.getMainExecutor(this)
            )
        } else {
            startCamera()
        }
        // Each open adds the default address/time sticker without the entry animation.
        addAddressSticker(false)
    }

    /**
     * When the REMEMBER_ADDRESS flag is false, entry 0 of the address/time list is used. When it
     * is true or unset, the entry at the last index stored by onAddressClick or
     * onTemplateClick-free paths through SpAddressUtil is used. Only types 1 and 2 produce a view,
     * and defToShow forwards isInAnimation.
     */
    private fun addAddressSticker(isInAnimation : Boolean) {
        val index = SpAddressUtil.sInstance.getLastUseIndex()
        val defaultAddressTimeModel: AddressViewData
        if (!MMKV.defaultMMKV().decodeBool(PrefKeys.REMEMBER_ADDRESS.key, true)) {
            defaultAddressTimeModel = AddressTimeDataProvider.getAddressTimeList()[0]
        } else {
            defaultAddressTimeModel = AddressTimeDataProvider.getAddressTimeList()[index]
        }
        if (defaultAddressTimeModel.type == 1) {
            val view: AddressTimeView =
                AddressTimeView(
                    defaultAddressTimeModel.resource,
                    this@CameraActivity
                )
            view.addressViewData = defaultAddressTimeModel
            view.defToShow(stickerContainer, cameraCavans, isInAnimation)
        } else if (defaultAddressTimeModel.type == 2) {
            val addressTimeView =
                PicAddressTimeView(defaultAddressTimeModel.resource, this@CameraActivity)
            addressTimeView.addressViewData = defaultAddressTimeModel
            addressTimeView.defToShow(stickerContainer, cameraCavans, isInAnimation)
        }
    }

    private fun setupZoom() {
        // Reads the zoom state of the camera that was just bound and attaches preview gestures
        // that use it. It runs after every successful bind.
        val zoomState = mCamera.cameraInfo.zoomState
        customTouchHelper.attach(
            mPreview,
            CameraGestureListener(zoomState, this@CameraActivity)
        )
    }

    @SuppressLint("MissingPermission", "RestrictedApi")
    private fun applyRatio(appRatio: Int) {
        AnalyticsTracker.logEvent("camera_ratio")
        val activity = this@CameraActivity
        val fitWidth = DensityUtils.getScreenWidth(activity)
        // Captured before the coroutine starts. The address sticker is only re-added if one
        // existed before the change.
        val hasAddress = cameraCavans.hasAddressTimeSticker()
        if (appRatio == 2) {
            CoroutineLauncher.launch(lifecycleScope.coroutineContext) {
                // 先用默认画幅重建用例，再把预览调整为 1:1
                configureUseCases(CameraRatio.DEFAULT.value)
                val params1 = mPreview.layoutParams
                params1.height = fitWidth
                params1.width = fitWidth
                mPreview.layoutParams = params1
                // The canvas is kept the same size as the preview, so sticker positions line up
                // with the visible frame.
                cameraCavans.setWidthHeight(fitWidth, fitWidth)
                // In the square branch the sticker is re-added at about 200 ms and again at about
                // 700 ms. In the 3:4 branch it is added immediately and again at about 200 ms.
                delay(200)
                if (hasAddress) { // 重新添加地址水印
                    addAddressSticker(true)
                }
                delay(500)
                if (hasAddress) {
                    addAddressSticker(true)
                }
                // Rebinds the same way openCamera does, waiting for the provider only if it is
                // still null.
                configureUseCases(defaultRatio)
                if (cameraProvider == null) { // 首次获取 cameraProvider
                    cameraProviderFuture.addListener(
                        Runnable {
                            cameraProvider = cameraProviderFuture.get()
                            startCamera()
                        },
                        ContextCompat.getMainExecutor(activity)
                    )
                } else {
                    startCamera()
                }
            }
        } else {
            CoroutineLauncher.launch(lifecycleScope.coroutineContext) {
                // 先用默认画幅重建用例，再把预览调整为 3:4
                configureUseCases(CameraRatio.DEFAULT.value)
                val params1 = mPreview.layoutParams
                params1.width = fitWidth
                // Same integer rounding as openCamera, so the canvas and the preview share exactly
                // the same height.
                params1.height = fitWidth / 3 * 4
                mPreview.layoutParams = params1
                cameraCavans.setWidthHeight(fitWidth, fitWidth / 3 * 4)
                if (hasAddress) { // 重新添加地址水印
                    addAddressSticker(true)
                }
                delay(200)
                if (hasAddress) { // 重新添加地址水印
                    addAddressSticker(true)
                }


                configureUseCases(defaultRatio)
                if (cameraProvider == null) { // 首次获取 cameraProvider
                    cameraProviderFuture.addListener(
                        {
                            cameraProvider = cameraProviderFuture.get()
                            startCamera()
                        },
                        ContextCompat.getMainExecutor(activity)
                    )
                } else {
                    startCamera()
                }
            }
        }
    }

    /**
     * Code 200 rechecks camera permission. A grant dismisses the dialog and opens the camera, and
     * a denial shows the stored dialog again. Code 300 dismisses the settings dialog once storage
     * permission is granted. requestCodeImage handles a picked image.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 200) {
            if (rxPermissions.isGranted(Manifest.permission.CAMERA) ) {
                permissionDialog?.run {
                    if (this.isShowing){
                        this.dismiss()
                    }
                }
                openCamera()
            } else {
                //弹窗提示继续
                permissionDialog?.run {
                    if (!this.isShowing){
                        this.show()
                    }
                }
            }
        } else if (requestCode == 300) {
            //储存权限申请后点击关闭隐藏弹框
            if (rxPermissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                settingsDialog?.run {
                    this.dismiss()
                }
            }
        } else if (requestCode == requestCodeImage) { //相册返回
            if (data != null) {
                val imageUri = data.data
                if (imageUri != null) {
                    Logger.debug(TAG, "add image path is " + imageUri)
                    // The container is cleared before the Uri path is checked, so a pick with a
                    // null path still closes the panel.
                    imageContainer?.removeAllViews()
                    if (imageUri.path == null) {
                        return
                    }
                    val bitmap = BitmapLoader.loadBitmap(this, imageUri)
                    if (bitmap != null) {
                        // The Uri string is passed along with the Bitmap as the sticker's source.
                        cameraCavans.addBitmapSticker(bitmap, imageUri.toString())
                    }
                }
            }
        }
    }

    override fun onBackPressed() {
        val intent = Intent()
        // Returns the ad id extra using AppConfig.requestCodePrimary as the result code. The
        // address location is saved before super finishes the activity.
        intent.putExtra(
            "adName",
            AppConfig.backCameraAdId
        )
        setResult(
            AppConfig.requestCodePrimary,
            intent
        )
        cameraCavans.saveAddressLocation()
        super.onBackPressed()
    }

    override fun onClick(v: View) {
        // Matches by view identity against the three views registered in bindListeners.
        if(v == takePic) {
            takePicture()
        } else if (v == photos) { // 相册
            AnalyticsTracker.logEvent("camera_pic")
            startActivity(Intent(this, MpictureActivity::class.java))
        } else if(v == waterMark){
            AnalyticsTracker.logEvent("camera_watermark")
            openWatermarkFragment()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // ExecutorService.shutdown accepts no new tasks, but already queued capture callbacks can
        // still run afterwards.
        cameraExecutor.shutdown()
    }

    override fun onPause() {
        super.onPause()
        paused = true
    }

    /**
     * Triggers loading of the camera path. The LiveData, observed with this activity's lifecycle,
     * loads that path as the thumbnail in the photos button.
     */
    override fun initObservers() {
        (getViewModel() as CameraViewModel?)?.loadCameraPath()
        (getViewModel() as CameraViewModel?)?.getCameraPath()?.observe(this) { path: String? ->
            ImageLoader.loadImage(photos, path)
        }
    }

    override fun getLayoutId(): Int {
        return layoutId
    }

    /**
     * The order matters. Views, the executor and the provider future must exist before
     * requestCameraPermission, because a permission that is already granted goes straight to
     * openCamera. bottom_sheet_container must exist in the layout, since it is dereferenced with
     * !!.
     */
    override fun initData(savedInstanceState: Bundle?) {

        StatusBarHelper.setupTransparent(this)

        rxPermissions = RxPermissions(this)
        mPreview = findViewById(R.id.preview)
        focusImage = findViewById(R.id.focus_image)
        takePic = findViewById(R.id.bt_take_pic)
        cameraSwitchView = findViewById(R.id.camera_switch_ratio)

        photos = findViewById(R.id.photos_scan)
        waterMark = findViewById(R.id.scan)
        flashButton = findViewById(R.id.iv_switch_flash_mode)
        cameraCavans = findViewById(R.id.canvasEditorView)
        rootView = findViewById(R.id.root)
        stickerContainer = findViewById(R.id.address_layout)
        bottomSheetContainer = findViewById(R.id.bottom_sheet_container)

        imageContainer = findViewById(R.id.address_container)

        bottomEditPanel = BottomEditPanel(this, bottomSheetContainer!!, cameraCavans)

        customTouchHelper = PreviewGestureController()
        cameraExecutor = Executors.newSingleThreadExecutor()

        cameraProviderFuture = ProcessCameraProvider.getInstance(this)
        bindListeners()
        requestCameraPermission()
        // Starts the canvas at the same 3:4 size as the preview, with the same integer rounding
        // used in openCamera.
        cameraCavans.setWidthHeight(
            DensityUtils.getScreenWidth(this),
            DensityUtils.getScreenWidth(this) / 3 * 4
        )
        bottomEditPanel?.initHiddenSheet(bottomSheetContainer)
    }

    override fun initViewModel(vmFactory: ViewModelProvider) {
        setViewModel(vmFactory.get(CameraViewModel::class.java))
    }

    /**
     * Wires the capture, gallery and watermark buttons to onClick. It connects the ratio, flash
     * and flip controls, back navigation and canvas sticker events, and attaches the bottom panel
     * to the canvas.
     */
    private fun bindListeners() {

        takePic.setOnClickListener(this)
        photos.setOnClickListener(this)
        waterMark.setOnClickListener(this)

        cameraSwitchView.setSwitchViewClick(object : CameraSwitchRatioView.OnSwitchListener {
            override fun onRatioSelected(ratio: Int) {
                applyRatio(ratio)
            }

            override fun onSwitchClick() {
                toggleFlash()
            }

            override fun onFlipClick() {
                flipCamera()
            }
        })

        findViewById<View>(R.id.back).setOnClickListener { v -> onBackPressed() }

        // 监听贴纸操作, 管理 BottomSheet
        cameraCavans.setListener(object : CanvasEditorListener {
            // The keyboard is hidden only when editing leaves draw-text mode.
            override fun onEnableStickerEdit(isDrawTextMode: Boolean) {
                super.onEnableStickerEdit(isDrawTextMode)
                if (!isDrawTextMode) bottomEditPanel?.hideKeyboard()
            }

            override fun onStickerClickClose() {
                super.onStickerClickClose()
                // 隐藏底部面板和键盘
                bottomEditPanel?.hideBottomSheet()
                bottomEditPanel?.hideKeyboard()
            }

            // Replaces the first list entry whose sticker has the same stickerID with a new
            // DrawObject at the same position, so the stacking order is kept. If nothing matches,
            // the new object is appended. For example, with [A, B, C], finishing B gives hitIndex
            // 1, then [A, C], then [A, B', C].
            override fun onStickerDone(sticker: Sticker) {
                super.onStickerDone(sticker)
                val editLayer = cameraCavans
                var hitIndex = -1
                val iterator: MutableIterator<DrawObject> = editLayer.getStickerList().iterator()
                while (iterator.hasNext()) {
                    val drawObject = iterator.next()
                    if (drawObject.sticker != null && drawObject.sticker!!.stickerID == sticker.stickerID) {
                        hitIndex = editLayer.getStickerList().indexOf(drawObject)
                        //添加之前删除
                        iterator.remove()
                        break
                    }
                }
                val newObj = DrawObject(null, sticker, DrawType.STICKER)
                if (hitIndex != -1) {
                    editLayer.getStickerList().add(hitIndex, newObj)
                } else {
                    editLayer.getStickerList().add(newObj)
                }
                editLayer.refreshSticker()
            }

            // Undo and redo availability is not reflected anywhere on this screen.
            override fun onEnableUndo(enable: Boolean) {
            }

            override fun onEnableRedo(enable: Boolean) {
            }
        })
        bottomEditPanel?.attachCanvas(this, cameraCavans)
    }

    private fun showToast(msg: String) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    /**
     * Exposes the single StickerSaveRecover held by this activity.
     */
    fun getStickerSaveRecover(): StickerSaveRecover {
        return stickerSaveRecover
    }

    /**
     * Stores the camera permission dialog that onActivityResult dismisses or re-shows.
     */
    fun setPermissionDialogValue(dialog: AlertDialog?) {
        permissionDialog = dialog
    }

    /**
     * Stores the storage permission dialog that onActivityResult dismisses.
     */
    fun setSettingsDialogValue(dialog: AlertDialog?) {
        settingsDialog = dialog
    }


    /**
     * Length in milliseconds that the shutter flash foreground stays on screen.
     */
    private val foregroundClearDelay: Long = 100
    /**
     * Delay in milliseconds between the capture request and the shutter flash.
     */
    private val shutterDelay: Long = 200
    /**
     * Request code matched in onActivityResult for an image returned from the gallery.
     */
    private var requestCodeImage = 1002
    private val displayManager by lazy { getSystemService(DISPLAY_SERVICE) as DisplayManager }
}
