/*
 * Crops one page editor's source bitmap by handing BitmapLoader.crop the rectangle together with
 * the bitmap's full bounds, then shows the cropped bitmap in that editor.
 */
package com.zenrivo.watermark.view.activity

import android.graphics.Bitmap
import android.graphics.RectF
import android.util.Log
import com.calvora.libs.canvaseditor.CanvasEditorView
import utils.BitmapLoader

// The editor currently shown is skipped; every other page gets the same crop rectangle.
fun applyCrop(view: CanvasEditorView, activity: PictureEditActivity, rect: RectF){
    if (view == activity.canvasEditor) {
        return
    }
    // Editors without a source bitmap are left unchanged.
    view.sourceBitmap?.also { s ->
        val rectOri = RectF(0f,0f,s.width.toFloat(),s.height.toFloat())
        // The second rectangle always spans the whole source, from 0,0 to its width and height.
        val cropResult =
            BitmapLoader.crop(rect, rectOri, s)
        var cropBitmap: Bitmap = cropResult.croppedBitmap
        view.setImageBitmap(cropBitmap)
        view.refresWithImageBitmap()
        Log.d("CROPMUTLI", "setImageBitmap")
    }

}
