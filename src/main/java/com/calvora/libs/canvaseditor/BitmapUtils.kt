/*
 * Turns a bitmap or content Uri into a bitmap of bounded size and upright orientation, and also
 * crops, overlays and snapshots views. All three decode paths share one pattern: a bounds-only
 * decode, a halving loop against MAX_SIZE that picks inSampleSize, a real decode, then an EXIF
 * read passed to rotateBitmap. Each of these reads needs a fresh stream, so the Uri is reopened or
 * the byte array re-wrapped every time.
 */
package com.calvora.libs.canvaseditor

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Rect
import android.net.Uri
import android.view.View
import androidx.exifinterface.media.ExifInterface
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream

object BitmapUtils {
    /**
     * Side limit for sampling: scale stops doubling once a halved side would fall below this.
     */
    private const val MAX_SIZE = 1024
    /**
     * Returns the orientation tag, ORIENTATION_UNDEFINED when the tag is absent, or 0 if reading
     * throws IOException. The stream must be non-null.
     */
    private fun getOrientation(stream: InputStream?): Int {
        var orientation = 0
        try {
            val ei = ExifInterface(stream!!)
            orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return orientation
    }

    /**
     * Crops the centered region that has the target aspect, at source resolution and without
     * scaling. For 400x200 to 100x100 the aspects are 2 and 1, so a 200x200 crop starts at x=100.
     * When the aspects are equal, the input itself is returned.
     */
    fun centerCrop(srcBitmap: Bitmap, targetWidth: Int, targetHeight: Int): Bitmap? {
        var srcBitmap = srcBitmap
        val width = srcBitmap.width
        val height = srcBitmap.height
        val srcAspect = width.toFloat() / height.toFloat()
        val dstAspect = targetWidth.toFloat() / targetHeight.toFloat()
        if (srcAspect == dstAspect) {
            return srcBitmap
        }
        val x: Int
        val y: Int
        val newWidth: Int
        val newHeight: Int
        // A wider source keeps full height and trims columns equally from both sides. Otherwise it
        // keeps full width and trims rows.
        if (srcAspect > dstAspect) {
            val scaledWidth = (height * dstAspect).toInt()
            x = (width - scaledWidth) / 2
            y = 0
            newWidth = scaledWidth
            newHeight = height
        } else {
            val scaledHeight = (width / dstAspect).toInt()
            x = 0
            y = (height - scaledHeight) / 2
            newWidth = width
            newHeight = scaledHeight
        }
        srcBitmap = Bitmap.createBitmap(srcBitmap, x, y, newWidth, newHeight)
        return srcBitmap
    }

    /**
     * combine logo bitmap into a copy of ori bitmap, stretched over its full size
     * @param oriBitmap original image
     * @param logoBitmap image drawn over oriBitmap
     * @return combined bitmap, or null if either bitmap is null or recycled
     */
    fun combineBitmap(oriBitmap: Bitmap?, logoBitmap: Bitmap?): Bitmap? {
        if (oriBitmap == null || oriBitmap.isRecycled || logoBitmap == null || logoBitmap.isRecycled()) {
            return null
        }
        // Copied as mutable ARGB_8888 so the Canvas can draw without altering oriBitmap.
        val bitmap = oriBitmap.copy(Bitmap.Config.ARGB_8888, true)
        val canvas = Canvas(bitmap)
        val src = Rect(0, 0, oriBitmap.width, oriBitmap.height)
        val des = Rect(0, 0, logoBitmap.width, logoBitmap.height)
        canvas.drawBitmap(logoBitmap, des, src, null)
        return bitmap
    }

    /**
     * Round-trips through PNG bytes to reuse the stream-based sampling and EXIF path. Throws if
     * the final decode yields null.
     */
    fun compressBitmap(bitmap: Bitmap): Bitmap {
        //check the rotation of the image and display it properly
        val stream = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.PNG, 80, stream)
        val options: BitmapFactory.Options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeStream(ByteArrayInputStream(stream.toByteArray()), null, options)

        // Calculate inSampleSize
        var width: Int = options.outWidth
        var height: Int = options.outHeight
        var scale = 1
        // Each pass halves width, then height, and doubles scale only while both still reach
        // MAX_SIZE. For 5000x5000, 2500 and then 1250 give scale 4, and 625 stops the loop, so the
        // decode comes out near 1250x1250.
        while (true) {
            width /= 2
            if (width < MAX_SIZE) break
            height /= 2
            if (height < MAX_SIZE) break
            scale *= 2
        }

        // Decode bitmap with inSampleSize set
        val decodeOptions = BitmapFactory.Options()
        decodeOptions.inSampleSize = scale
        var bitmap = BitmapFactory.decodeStream(ByteArrayInputStream(stream.toByteArray()), null, decodeOptions)
        if (bitmap != null) {
            val orientation: Int = getOrientation(ByteArrayInputStream(stream.toByteArray()))
            bitmap = bitmap.rotateBitmap(orientation)
        }
        return bitmap!!
    }

    /**
     * Same path reading from a content Uri. Returns null if the bounds pass throws or the image
     * cannot be decoded.
     */
    fun compressBitmapWithUri(ac: Context, uri: Uri): Bitmap? {
        //check the rotation of the image and display it properly
        val options: BitmapFactory.Options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        try {
            ac.contentResolver.openInputStream(uri).use { BitmapFactory.decodeStream(it, null, options) }
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }

        // Calculate inSampleSize
        var width: Int = options.outWidth
        var height: Int = options.outHeight
        var scale = 1
        while (true) {
            width /= 2
            if (width < MAX_SIZE) break
            height /= 2
            if (height < MAX_SIZE) break
            scale *= 2
        }

        // Decode bitmap with inSampleSize set
        val decodeOptions = BitmapFactory.Options()
        decodeOptions.inSampleSize = scale
        var bitmap: Bitmap? = ac.contentResolver.openInputStream(uri).use { BitmapFactory.decodeStream(it, null, decodeOptions) }
        if (bitmap != null) {
            val orientation: Int = ac.contentResolver.openInputStream(uri).use { getOrientation(it) }
            bitmap = bitmap.rotateBitmap(orientation)
        }
        return bitmap
    }

    /**
     * Draws the view into a new ARGB_8888 bitmap at its current size. Returns null when either
     * dimension is 0, as before layout.
     */
    fun convertViewToBitmap(view: View): Bitmap? {
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return null
        }
        val b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(b)
        view.draw(canvas)
        return b
    }

    /**
     * Like compressBitmapWithUri, but exceptions from the bounds pass are not caught, and it
     * throws when decoding yields null.
     */
    fun resize(uri: Uri, context: Context): Bitmap {
        //check the rotation of the image and display it properly
        val options: BitmapFactory.Options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        context.contentResolver.openInputStream(uri).use { BitmapFactory.decodeStream(it, null, options) }

        // Calculate inSampleSize
        var width: Int = options.outWidth
        var height: Int = options.outHeight
        var scale = 1
        while (true) {
            width /= 2
            if (width < MAX_SIZE) break
            height /= 2
            if (height < MAX_SIZE) break
            scale *= 2
        }

        // Decode bitmap with inSampleSize set
        val decodeOptions = BitmapFactory.Options()
        decodeOptions.inSampleSize = scale
        var bitmap: Bitmap? = context.contentResolver.openInputStream(uri).use { BitmapFactory.decodeStream(it, null, decodeOptions) }
        if (bitmap != null) {
            val orientation: Int = context.contentResolver.openInputStream(uri).use { getOrientation(it) }
            bitmap = bitmap.rotateBitmap(orientation)
        }
        return bitmap!!
    }
}
