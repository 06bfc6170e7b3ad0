package image

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.view.View

/**
 * Turns the camera's picture and its watermark layer into one bitmap.
 */
object BitmapLoader {

    /** Draws a view into a bitmap of its own size; null while it has no size. */
    @JvmStatic
    fun capture(view: View): Bitmap? {
        if (view.width <= 0 || view.height <= 0) return null
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }

    /** Crops the centre of the bitmap to the preview's square. */
    @JvmStatic
    fun centerCrop1To1(bitmap: Bitmap, preview: View): Bitmap = cropToAspect(bitmap, 1, 1)

    /** Crops the centre of the bitmap to the preview's 3:4. */
    @JvmStatic
    fun centerCrop4To3(bitmap: Bitmap, preview: View): Bitmap = cropToAspect(bitmap, 3, 4)

    private fun cropToAspect(bitmap: Bitmap, w: Int, h: Int): Bitmap {
        var cw = bitmap.width
        var ch = cw * h / w
        if (ch > bitmap.height) {
            ch = bitmap.height
            cw = ch * w / h
        }
        if (cw == bitmap.width && ch == bitmap.height) return bitmap
        return Bitmap.createBitmap(bitmap, (bitmap.width - cw) / 2, (bitmap.height - ch) / 2, cw, ch)
    }

    /** Draws the front layer, stretched to the back's size, over a copy of the back. */
    @JvmStatic
    fun composite(back: Bitmap, front: Bitmap): Bitmap? {
        val result = back.copy(Bitmap.Config.ARGB_8888, true) ?: return null
        Canvas(result).drawBitmap(front, null, Rect(0, 0, result.width, result.height), null)
        return result
    }
}
