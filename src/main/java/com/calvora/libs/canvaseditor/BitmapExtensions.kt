/*
 * Applies an EXIF orientation code by building a Matrix of rotations and mirror scales and
 * redrawing the bitmap through it. Normal or unknown codes return the receiver untouched.
 * Otherwise the receiver is recycled once a distinct copy exists, so callers must keep only the
 * returned bitmap.
 */
package com.calvora.libs.canvaseditor

import android.graphics.Bitmap
import android.graphics.Matrix
import androidx.exifinterface.media.ExifInterface

fun Bitmap.rotateBitmap(orientation: Int): Bitmap {
    val matrix = Matrix()
    when (orientation) {
        ExifInterface.ORIENTATION_NORMAL -> return this
        ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> matrix.setScale(-1F, 1F)
        ExifInterface.ORIENTATION_ROTATE_180 -> matrix.setRotate(180F)
        ExifInterface.ORIENTATION_FLIP_VERTICAL -> {
            matrix.setRotate(180F)
            matrix.postScale(-1F, 1F)
        }
        ExifInterface.ORIENTATION_TRANSPOSE -> {
            matrix.setRotate(90F)
            matrix.postScale(-1F, 1F)
        }
        ExifInterface.ORIENTATION_ROTATE_90 -> matrix.setRotate(90F)
        ExifInterface.ORIENTATION_TRANSVERSE -> {
            matrix.setRotate(-90F)
            matrix.postScale(-1F, 1F)
        }
        ExifInterface.ORIENTATION_ROTATE_270 -> matrix.setRotate(-90F)
        else -> return this
    }
    try {
        // Filtering smooths the rotated pixels. If createBitmap returns the same instance,
        // recycling it would destroy the result, which is why the identity check is needed.
        val bmRotated = Bitmap.createBitmap(this, 0, 0, width, height, matrix, true)
        if (bmRotated != this) {
            recycle()
        }
        return bmRotated
    } catch (e: OutOfMemoryError) {
        e.printStackTrace()
    }
    // Reached only after OutOfMemoryError, so the original, unrotated and unrecycled bitmap is
    // returned.
    return this
}
