package app.billing

import android.app.Application
import com.tencent.mmkv.MMKV

/**
 * The app's ad-free state: set from the purchases that billing confirms, read by the ads and the paywalls.
 */
object AdFreeChecker {

    private const val KEY_AD_FREE = "ad_free"

    @JvmStatic
    fun isAdFree(): Boolean = MMKV.defaultMMKV().decodeBool(KEY_AD_FREE, false)

    @JvmStatic
    fun check(application: Application, force: Boolean) {
    }
}
