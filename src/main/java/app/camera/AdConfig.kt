/*
 * Wraps the shared Firebase Remote Config instance for ad settings. applySettings sets the default
 * fetch settings and the values from AdConfigDefaults. fetchConfig fetches and activates the
 * latest values, and the getters then read the activated values or those defaults. The callback
 * passed to fetchConfig runs whatever the fetch outcome. MMKV supplies the first-launch flag,
 * which this object only reads.
 */
package app.camera

import android.app.Activity
import android.util.Log
import app.ads.AdConfigDefaults
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.tencent.mmkv.MMKV

object AdConfig {

    private const val TAG = "RemoteConfigHelper"

    /** Whether the remote settings switch the ads off. */
    fun isAdDisabled(): Boolean = getRemoteConfig().getBoolean("ad_disabled")

    fun getLocalBannerInterval(): Long {
        return getRemoteConfig().getLong("local_banner_interval")
    }

    /**
     * 获取配置
     */
    fun getRemoteString(key: String): String = getRemoteConfig().getString(key)

    /**
     * 应用广告配置
     */
    fun applySettings() {
        // A builder with no options keeps the library's default fetch settings; both calls are
        // asynchronous and neither task is awaited.
        val configSettings = FirebaseRemoteConfigSettings.Builder().build()
        getRemoteConfig().setConfigSettingsAsync(configSettings)
        getRemoteConfig().setDefaultsAsync(AdConfigDefaults.defaults)
    }

    /**
     * 首次安装无广告
     */
    val isFirstInstallNoAd: Boolean
        get() = if (isFirstLaunch)
            getRemoteConfig().getBoolean("first_install_noad")
        else
            false

    /**
     * A missing key reads as 0, so a fresh install counts as first launch until a nonzero value is
     * stored elsewhere.
     */
    val isFirstLaunch: Boolean
        get() = MMKV.defaultMMKV().getInt("isFirstLaunch", 0) == 0

    private fun getRemoteConfig(): FirebaseRemoteConfig {
        return FirebaseRemoteConfig.getInstance()
    }

    /**
     * Remote Config fetch 监听
     */
    @JvmStatic
    fun fetchConfig(
        activity: Activity,
        callback: () -> Unit
    ) {
        // Passing the activity ties the listener to that activity's lifecycle.
        getRemoteConfig().fetchAndActivate().addOnCompleteListener(activity) { task ->
            onFetchComplete(callback, task)
        }
    }

    private fun onFetchComplete(callback: () -> Unit, task: Task<Boolean>) {
        // The callback runs once, on success, failure or an error thrown before it; an error
        // thrown by the callback itself is logged. task.result is the flag reported by
        // fetchAndActivate.
        var called = false
        try {
            if (task.isSuccessful) {
                val updated = task.result
                called = true
                callback()
                Log.d("RemoteConfigHelper", "Config params updated: $updated")
            } else {
                called = true
                callback()
                Log.d(TAG, "Config params updated: ${task.exception}")
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            Log.d(TAG, "Config error:" + e)
            if (!called) callback()
        }
    }

}
