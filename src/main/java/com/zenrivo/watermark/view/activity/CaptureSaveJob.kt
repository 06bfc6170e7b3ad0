/*
 * Builds and saves a watermarked photo. It captures the overlay from the canvas's paint view and
 * crops both the overlay and the camera bitmap with centerCrop1To1 when the ratio switch reports
 * 2, or with centerCrop4To3 when it reports 0. It then composites the overlay over the photo and
 * writes a quality-90 JPEG to the target file on the IO dispatcher. If the preference allows, it
 * copies the file to the gallery. Finally, on the main thread, it stores the path in the
 * CameraViewModel and posts EventUpdateSavePic. Each stage's duration is logged.
 */
package com.zenrivo.watermark.view.activity

import android.graphics.Bitmap
import android.util.Log
import androidx.camera.view.PreviewView
import androidx.lifecycle.ViewModelProvider
import app.viewmodel.CameraViewModel
import com.zenrivo.watermark.model.EventUpdateSavePic
import com.calvora.libs.canvaseditor.paints.PaintView
import com.zenrivo.watermark.utility.PreferenceUtil
import image.BitmapLoader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import util.GalleryUtils
import java.io.File
import java.io.FileOutputStream

internal class CaptureSaveJob(
    private val bitmap: Bitmap,
    private val activity: CameraActivity,
    private val file: File
) : suspend (CoroutineScope) -> Unit {
    
    override suspend fun invoke(scope: CoroutineScope) {
        val t1 = System.currentTimeMillis()
        // 先转换图片
        val paintView: PaintView = activity.cameraCavans.paintView
        var frontMap: Bitmap = BitmapLoader.capture(paintView)!!
        val t2 = System.currentTimeMillis()
        val tag = activity.TAG
        Log.d(tag, "onCaptureSuccess convertoBitmapTime time == " + (t2 - t1))
        var t11: Long
        var backMap = bitmap
        // Both bitmaps go through the same crop against the same preview so they stay aligned for
        // compositing; any other ratio value keeps the full frames.
        if (activity.cameraSwitchView.getCurrentRatio() == 2) {
            t11 = System.currentTimeMillis()
            val preview: PreviewView = activity.mPreview
            backMap = BitmapLoader.centerCrop1To1(backMap, preview)
            frontMap = BitmapLoader.centerCrop1To1(frontMap, preview)
            val t21 = System.currentTimeMillis()
            val tag2 = activity.TAG
            Log.d(tag2, "onCaptureSuccess centerCrop1To1 time == " + (t21 - t11))
        } else if (activity.cameraSwitchView.getCurrentRatio() == 0) {
            t11 = System.currentTimeMillis()
            val preview: PreviewView = activity.mPreview
            backMap = BitmapLoader.centerCrop4To3(backMap, preview)
            frontMap = BitmapLoader.centerCrop4To3(frontMap, preview)
            val t21 = System.currentTimeMillis()
            val tag2 = activity.TAG
            Log.d(tag2, "onCaptureSuccess centerCrop4To3 time == " + (t21 - t11))
        }
        val con: Bitmap = BitmapLoader.composite(backMap, frontMap)!!
        
        // 保存图片
        val t111 = System.currentTimeMillis()
        val async: kotlinx.coroutines.Deferred<Unit> = scope.async(Dispatchers.IO) {
            FileOutputStream(file).use { outputStream ->
                con.compress(Bitmap.CompressFormat.JPEG, 90, outputStream)
                outputStream.flush()
            }
        }
        // Awaiting keeps the gallery copy and the UI notification from running before the file has
        // been written and closed.
        async.await()
        
        // The gallery copy depends on the isSaveAsCarmera preference and receives the file's name
        // and path.
        if (PreferenceUtil.get().isSaveAsCarmera) {
            val parentFile = file.name
            GalleryUtils.saveToGallery(file, activity, parentFile, file.path)
        }
        
        // 在主线程通知 UI
        withContext(Dispatchers.Main) {
            ViewModelProvider(activity)[CameraViewModel::class.java].setCameraPath(file.path)
            val eventUpdateSavePic = EventUpdateSavePic()
            val eventBus = EventBus.getDefault()
            eventBus.post(eventUpdateSavePic)
        }
        
        val t31 = System.currentTimeMillis()
        val tag3 = activity.TAG
        Log.d(tag3, "onCaptureSuccess  saveBitMap time == " + (t31 - t111))
    }
}
