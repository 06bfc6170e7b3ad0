/*
 * Tells whether the device currently has a usable network connection.
 */
package com.zenrivo.watermark.donate.utility

import android.content.Context
import android.net.ConnectivityManager

object Network {
    fun isAvailable(context: Context): Boolean {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager? ?: return false
        val networkInfo = connectivityManager.activeNetworkInfo
        // A missing connectivity service or no active network both give false; otherwise the
        // network must be both available and connected.
        return networkInfo != null && networkInfo.isAvailable && networkInfo.isConnected
    }
}
