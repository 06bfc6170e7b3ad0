package utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.RectF
import android.net.Uri
import com.elvalia.croppylib.ui.CropData
import java.io.File
import java.io.FileOutputStream

/** Reads pictures into bitmaps, cuts a rectangle out of them, and writes a watermark's picture to its PNG file. */
object BitmapLoader {

    @JvmStatic
    fun loadBitmap(context: Context, uri: Uri): Bitmap? =
        context.contentResolver.openInputStream(uri)?.use(BitmapFactory::decodeStream)

    /** Cuts [rect] (in the pixels of a picture sized [rectOri]) out of [source], scaled to the source's size. */
    @JvmStatic
    fun crop(rect: RectF, rectOri: RectF, source: Bitmap): CropData {
        val sx = source.width / rectOri.width()
        val sy = source.height / rectOri.height()
        val left = (rect.left * sx).toInt().coerceIn(0, source.width - 1)
        val top = (rect.top * sy).toInt().coerceIn(0, source.height - 1)
        val width = (rect.width() * sx).toInt().coerceIn(1, source.width - left)
        val height = (rect.height() * sy).toInt().coerceIn(1, source.height - top)
        return CropData(Bitmap.createBitmap(source, left, top, width, height), RectF(rect))
    }

    @JvmStatic
    fun save(bitmap: Bitmap, file: File) {
        file.parentFile?.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /** Writes the bitmap to the file as PNG. */
    @JvmStatic
    fun saveBitmap(bitmap: Bitmap, file: File) {
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
