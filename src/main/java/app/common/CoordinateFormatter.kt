package app.common

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import com.zenrivo.watermark.MarkApplication

/**
 * App helpers of the house ads: whether a package is installed, and its store page.
 */
object CoordinateFormatter {

    /** The text that goes with a shared picture: the app's name. */
    @JvmStatic
    fun shareText(): String = MarkApplication.getContext().getString(com.zenrivo.watermark.R.string.app_name)

    @JvmStatic
    fun isAppInstalled(pkg: String): Boolean = try {
        MarkApplication.instance.packageManager.getPackageInfo(pkg, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    @JvmStatic
    fun isPackageInstalled(pkg: String): Boolean = isAppInstalled(pkg)

    /** Opens the package's store page, in the store app or else in the browser. */
    @JvmStatic
    fun openPackage(pkg: String, activity: Activity) {
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$pkg")))
        } catch (e: ActivityNotFoundException) {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$pkg")))
        }
    }

    /** The locale the app shows its texts in. */
    @JvmStatic
    fun locale(): java.util.Locale = java.util.Locale.getDefault()

    /** The file behind a picked picture: a file uri's own path, or the media store's DATA column for a content uri. */
    @JvmStatic
    fun getRealPath(context: android.content.Context, uri: Uri): String? {
        if (uri.scheme == "file") return uri.path
        context.contentResolver.query(uri, arrayOf(android.provider.MediaStore.Images.Media.DATA), null, null, null)?.use { cursor ->
            val index = cursor.getColumnIndex(android.provider.MediaStore.Images.Media.DATA)
            if (index >= 0 && cursor.moveToFirst()) return cursor.getString(index)
        }
        return null
    }
}
