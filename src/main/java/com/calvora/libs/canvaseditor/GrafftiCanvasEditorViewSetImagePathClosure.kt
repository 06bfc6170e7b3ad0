/*
 * Runs as a suspending closure on a coroutine scope, replacing the editor's source bitmap with a
 * resized copy of the uri's image and then displaying it.
 */
package com.calvora.libs.canvaseditor

import android.net.Uri
import android.util.Log
import kotlinx.coroutines.CoroutineScope

// Loads the image at the given uri, resized, as the editor's source bitmap.
internal class GrafftiCanvasEditorViewSetImagePathClosure(
  private val path: Uri,
  private val cropEditor: GrafftiCanvasEditorView
) : suspend (CoroutineScope) -> Unit {

  override suspend fun invoke(scope: CoroutineScope) {
    // A uri whose path is null is skipped, so the previous source bitmap and displayed image stay
    // as they were.
    if (path.path != null) {
      val s = BitmapUtils.resize(path, cropEditor.context)
      // Stored first because the next line displays whatever sourceBitmap holds.
      cropEditor.sourceBitmap = s
      cropEditor.setImageBitmap(cropEditor.sourceBitmap)
      Log.d(
        "CROPMUTLI",
        "BitmapUtils.resize sourceBitmap " + cropEditor.sourceBitmap?.width + " , " + cropEditor.sourceBitmap?.height
      )
    }
  }
}
