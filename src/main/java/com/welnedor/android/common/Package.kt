/*
 * Extension functions on Context that query PackageManager about an installed package, defaulting
 * to the calling app's own package, and that start a package's launcher activity. Six lookups call
 * getPackageInfo or getApplicationInfo directly and let the not-found exception reach the caller.
 * metadata and registered wrap their lookup in runCatching and return null or false instead.
 */
package com.welnedor.android.common

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.os.Build

fun Context.firstInstallTime(packageName: String = this.packageName): Long {
    return packageManager.getPackageInfo(packageName, 0).firstInstallTime
}

fun Context.icon(packageName: String = this.packageName): Drawable {
    return packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
        .loadIcon(packageManager)
}

@SuppressLint("QueryPermissionsNeeded")
fun Context.installed(packageName: String?): Boolean {
    if (packageName == null) return false
    // Scans the whole installed list instead of looking one name up, so an absent package gives
    // false rather than an exception; a null name is false at once.
    return packageManager.getInstalledPackages(0).any { it.packageName == packageName }
}

fun Context.lastUpdateTime(packageName: String = this.packageName): Long {
    return packageManager.getPackageInfo(packageName, 0).lastUpdateTime
}


fun Context.launch(packageName: String) {
    // A package with no launcher entry gives a null intent, and the call then does nothing.
    val intent = packageManager.getLaunchIntentForPackage(packageName) ?: return
    // Starting an activity from a context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK, or
    // startActivity throws.
    if (this !is Activity) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
    startActivity(intent)
}

inline fun <reified T> Context.metadata(packageName: String = this.packageName, key: String): T? {
    return kotlin.runCatching {
        // With reified T the cast is checked, so an unknown package, a missing metaData bundle, an
        // absent key and a value of another type all end as null.
        packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData?.get(
            key
        ) as T?
    }.getOrNull()
}

fun Context.name(packageName: String = this.packageName): CharSequence {
    return packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
        .loadLabel(packageManager)
}

fun Context.registered(permissions: Array<String>, packageName: String = this.packageName): Boolean {
    return kotlin.runCatching {
        // Collects the given permissions that the manifest does not request; a package requesting
        // nothing has a null array, so every given permission counts as unregistered.
        val unregistered = packageManager.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS)
            .requestedPermissions?.let { existPermissions: Array<String> ->
                permissions.filterNot { it in existPermissions }.toTypedArray()
            } ?: permissions
        // check throws when anything is missing, and runCatching turns that, or an unknown
        // package, into false, so the caller only learns whether all were declared.
        check(unregistered.isEmpty()) {
            "The following permissions are not registered in AndroidManifest.xml\n${
            unregistered.joinToString(
                "\n"
            )
            }"
        }
        true
    }.getOrDefault(false)
}

@Suppress("DEPRECATION")
fun Context.versionCode(packageName: String = this.packageName): Long {
    val packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA)
    // longVersionCode exists from API 28 and also carries the major version bits; older releases
    // only have the int versionCode.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        packageInfo.longVersionCode
    } else {
        packageInfo.versionCode.toLong()
    }
}

fun Context.versionName(packageName: String = this.packageName): String {
    return packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA).versionName
}
