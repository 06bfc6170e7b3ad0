/*
 * Wraps PackageManager lookups for the installed package list, a package's version code, whether a
 * package is installed and whether an intent resolves to any activity.
 */
package com.mibezo.ratelib.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.text.TextUtils;

import java.util.List;

public class AppUtil {

  public static List<PackageInfo> getInstalledPackages(Context context) {
    PackageManager pm = context.getPackageManager();
    return pm == null ? null : pm.getInstalledPackages(PackageManager.GET_ACTIVITIES);
  }

  public static long getVersionCode(Context context) {
    return getVersionCode(context, context.getPackageName());
  }

  public static long getVersionCode(Context context, String pkn) {
    // Returns -1 for a null or empty name. It also returns -1 when there is no PackageManager or
    // the package is not found.
    if (TextUtils.isEmpty(pkn)) return -1;

    long versionCode = -1;
    PackageManager packageManager = context.getPackageManager();
    if (packageManager != null) {
      try {
        PackageInfo pInfo = packageManager.getPackageInfo(pkn, PackageManager.GET_ACTIVITIES);
        // On API 28 and later the full long version code is read. Older releases widen the int
        // field.
        versionCode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? pInfo.getLongVersionCode() : pInfo.versionCode;
      } catch (PackageManager.NameNotFoundException e) {
        // package not installed, keep -1
      }
    }

    return versionCode;
  }

  public static boolean installed(Context context, String packageName) {
    // Names that are null or only whitespace count as not installed.
    if (packageName == null || packageName.trim().length() == 0) return false;

    List<PackageInfo> packageInfos = getInstalledPackages(context);
    // A null or empty package list returns false. Otherwise the full list is scanned for an exact
    // name match.
    if (packageInfos == null || packageInfos.isEmpty()) return false;

    for (PackageInfo pInfo : packageInfos) {
      if (packageName.equals(pInfo.packageName)) {
        return true;
      }
    }

    return false;
  }

  public static boolean isAvailableIntent(Context context, Intent intent) {
    PackageManager packageManager = context.getPackageManager();
    // Only activities that match the default category count, and any one match makes the intent
    // available.
    List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
    return !list.isEmpty();
  }
}
