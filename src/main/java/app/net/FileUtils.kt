package app.net

import java.io.File

/**
 * Removes a saved picture's file, or a folder of them.
 */
object FileUtils {
    @JvmStatic
    fun delete(file: File): Boolean = file.delete()

    @JvmStatic
    fun deleteDir(dir: File): Boolean = dir.deleteRecursively()
}
