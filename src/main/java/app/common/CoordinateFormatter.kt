package app.common

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import com.zenrivo.watermark.MarkApplication

/**
 * App helpers of the house ads: whether a package is installed, and its store page. Also the
 * coordinate texts of the address sticker (degrees-minutes-seconds and EXIF rational).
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

    /** Nearby places come from Google's Places service, which needs Google Play services on the device; else the address comes from the Geocoder. */
    @JvmStatic
    val isPermissionGranted: Boolean
        get() = isAppInstalled("com.google.android.gms")

    /** E：116°23′17〃，N：39°54′27〃 (longitude first, W and S for negative values). */
    @JvmStatic
    fun toDms(latitude: Double, longitude: Double): String =
        (if (longitude < 0) "W" else "E") + "：" + dms(Math.abs(longitude)) + "，" +
            (if (latitude < 0) "S" else "N") + "：" + dms(Math.abs(latitude))

    private fun dms(value: Double): String {
        val seconds = Math.round(value * 3600)
        return "${seconds / 3600}°${seconds % 3600 / 60}′${seconds % 60}〃"
    }

    /** The EXIF rational form of one coordinate: 116/1,23/1,1712/100. */
    @JvmStatic
    fun toRational(value: Double): String {
        val hundredths = Math.round(Math.abs(value) * 360000)
        return "${hundredths / 360000}/1,${hundredths % 360000 / 6000}/1,${hundredths % 6000}/100"
    }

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
