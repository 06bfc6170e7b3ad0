/*
 * Sets up the process at startup and reads the build's channel, version code and version name from
 * the package manager, keeping each in a field after the first successful read. onCreate assigns
 * the companion's app before AppInitializer.init runs, because that initializer reads the channel
 * and versions through MarkApplication.app. The companion's instance and getContext return that
 * same object, so they can only be used after onCreate has run.
 */
package com.zenrivo.watermark

import android.content.Context
import android.content.pm.PackageManager
import com.tencent.mmkv.MMKV
import router.RouterHelper

class MarkApplication : WApplication() {

    private var versionName: String? = null
    private var versionCode: Int = 0

    // JVM names apart from WApplication's static getChannel()/getVersionCode()
    @get:JvmName("getAppChannel")
    var channel: String? = null
        get() {
            // A null field means the channel has not been read yet or the last read found nothing,
            // so the lookup runs again on the next call.
            if (field == null) {
                try {
                    val appInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
                    field = appInfo.metaData.get("UMENG_CHANNEL")?.toString()
                } catch (e: Exception) {
                    // The channel may be stored as a number instead of a string
                    try {
                        // Bundle.getInt returns 0 when the key is missing or not an int, so a
                        // value of 0 is stored as "0".
                        val appInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
                        field = appInfo.metaData.getInt("UMENG_CHANNEL").toString() + ""
                    } catch (e1: PackageManager.NameNotFoundException) {
                        e1.printStackTrace()
                    }
                }
            }
            return field
        }
        private set

    /**
     * app must be set before AppInitializer.init, because initAnalytics, initCoreSdk and
     * initFeedback read the channel and version values through it.
     */
    override fun onCreate() {
        super.onCreate()
        RouterHelper.initARouter()
        app = this
        MMKV.initialize(this)
        AppInitializer.init(this)
    }

    @JvmName("getAppVersionCode")
    fun getVersionCode(): Int {
        // Zero means "not yet read", so a failed lookup is tried again on every call.
        if (this.versionCode == 0) {
            val pm = packageManager
            if (pm == null) {
                this.versionCode = 0
            } else {
                try {
                    this.versionCode = pm.getPackageInfo(packageName, 0).versionCode
                } catch (e: PackageManager.NameNotFoundException) {
                    this.versionCode = 0
                }

            }
        }
        return this.versionCode
    }

    fun getVersionName(): String {
        if (this.versionName == null) {
            val pm = packageManager
            if (pm != null) {
                try {
                    this.versionName = pm.getPackageInfo(packageName, 0).versionName
                } catch (e: PackageManager.NameNotFoundException) {
                    this.versionName = null
                }

            }
        }
        return this.versionName!!
    }

    companion object {

        lateinit var app: MarkApplication

        @JvmStatic
        val instance: MarkApplication
            get() = app

        @JvmStatic
        fun getContext(): Context = app
    }
}
