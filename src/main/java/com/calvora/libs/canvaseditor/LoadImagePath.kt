/*
 * Resolves the path to a Uri, returning silently if none, decodes a downsampled upright bitmap
 * into sourceBitmap and shows it. Only refreshImageSet is forced onto Main.
 */
package com.calvora.libs.canvaseditor

import android.net.Uri
import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun CanvasEditorView.loadImagePath(imagePath: String) {
    val imageUri: Uri = UiUtil.getFileUri(imagePath, context) ?: return
    sourceBitmap = BitmapUtils.compressBitmapWithUri(context, imageUri)
    setImageBitmap(sourceBitmap)
    Log.d("CROPMUTLI", "BitmapUtils.resize sourceBitmap " + sourceBitmap?.width + " , " + sourceBitmap?.height)
    withContext(Dispatchers.Main) {
        refreshImageSet()
    }

}
