package utils

import android.graphics.Bitmap
import java.io.File
import java.io.FileOutputStream

/**
 * Writes a watermark's picture to its PNG file.
 */
object BitmapLoader {
    @JvmStatic
    fun save(bitmap: Bitmap, file: File) {
        file.parentFile?.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
