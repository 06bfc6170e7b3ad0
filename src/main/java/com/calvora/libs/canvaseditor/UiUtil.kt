package com.calvora.libs.canvaseditor

import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File

object UiUtil {
    @JvmStatic
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    @JvmStatic
    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    @JvmStatic
    fun dp2px(context: Context, dp: Int): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    @JvmStatic
    fun dp2px(context: Context, dp: Float): Float = dp * context.resources.displayMetrics.density

    /** A content uri through the app's FileProvider for a file path; null when the file is missing. */
    @JvmStatic
    fun getFileUri(path: String, context: Context): Uri? {
        val file = File(path)
        if (!file.exists()) return null
        return FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
    }
}
