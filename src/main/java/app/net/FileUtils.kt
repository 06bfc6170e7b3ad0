package app.net

import java.io.File

/**
 * Removes a saved picture's file.
 */
object FileUtils {
    @JvmStatic
    fun delete(file: File): Boolean = file.delete()
}
