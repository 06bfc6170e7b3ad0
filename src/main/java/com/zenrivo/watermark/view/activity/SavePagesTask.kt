/*
 * Writes each selected page to a PNG in the app's external Pictures folder, one page at a time.
 * For each page it takes that page's editor from canvasEditorMap and makes it the only child of
 * canvasContainer. After a short wait it renders the editor, and the file write runs on the IO
 * dispatcher and is awaited before the next page begins. The shared count is the page index and
 * must start at the first index to save. When all pages are done, the croppy folder is deleted and
 * the result of that deletion is returned.
 */
package com.zenrivo.watermark.view.activity

import android.graphics.Bitmap
import android.os.Environment
import android.widget.RelativeLayout
import com.zenrivo.watermark.utility.PreferenceUtil
import ui.nativead.LoadingDialog2
import app.net.FileUtils
import app.common.PictureCache
import util.GalleryUtils
import java.io.File
import java.io.FileOutputStream
import java.util.Random
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay

suspend fun CoroutineScope.savePages(
    activity: PictureEditActivity,
    count: AtomicReference<Int?>,
    layoutParams: RelativeLayout.LayoutParams,
    bitmap: AtomicReference<Bitmap?>,
    pathList: ArrayList<String>,
    progressDialog: LoadingDialog2,
):Boolean{
    activity.editViewModel?.getSelectedPaths()?.value?.also {

        for (path in it) {
            // The loop variable is not used; the key comes from count, so with count starting at 0
            // the third pass saves the path at index 2.
            val key = activity.editViewModel?.getSelectedPaths()?.value?.get(count.get()!!)
            activity.canvasEditor = activity.canvasEditorMap.get(key)
            activity.canvasContainer?.removeAllViews()
            activity.canvasContainer?.addView(activity.canvasEditor,layoutParams)
            // Give the attached editor time to lay out before rendering it.
            delay(200)
            bitmap.set(activity.canvasEditor?.convertToBitmap())
            val originBitmap = activity.canvasEditor?.sourceBitmap
            // The rendered bitmap is used only when both it and the source exist; otherwise the
            // source bitmap is written, and it may be null.
            val targetBitmap = if(bitmap.get() != null && originBitmap != null) {
                bitmap.get()
            }else{
                originBitmap
            }
            // The timestamp plus a random long, followed by the page index, gives distinct names
            // across pages and runs.
            val outFile = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES)?.absolutePath+"/Pic_${System.currentTimeMillis()+Random().nextLong()}_${count.get()}.png"
            val f = File(outFile)
            async(Dispatchers.IO) {
                var outStream: FileOutputStream? = null
                try {
                    outStream = FileOutputStream(f)
                    // With a null bitmap nothing is compressed, but the file has already been
                    // created empty.
                    targetBitmap?.compress(
                        Bitmap.CompressFormat.PNG,
                        100, outStream
                    )
                    outStream.flush()
                    outStream.close()
                } catch (ex: Exception) {
                    ex.printStackTrace()
                } finally {
                    outStream?.close()
                }
            }.await()
            // The gallery copy is made only when the preference is on, after the write has
            // finished.
            if (PreferenceUtil.get().isSaveAsCarmera) {
                val newFileName = f.name
                GalleryUtils.saveToGallery(f, activity, newFileName, f.path)
            }
            PictureCache.getInstance().touchRecent(outFile)
            // The path is recorded even if the write threw, because the exception is caught above.
            pathList.add(outFile)
            count.set(count.get()!! + 1)
            // Progress is reported as pages done out of all selected paths.
            progressDialog.updateProgress(
                count.get()!!,
                activity.editViewModel?.getSelectedPaths()?.value?.count()!!
            )

        }
    }
    val croppyFolder = File(activity.getExternalFilesDir(
        Environment.DIRECTORY_PICTURES), "croppy")
    return FileUtils.deleteDir(croppyFolder)
}
