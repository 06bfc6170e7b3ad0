package app.billing

import android.app.Activity
import android.app.Application
import android.content.Intent
import com.tencent.mmkv.MMKV

/**
 * The app's ad-free state: set from the purchases that billing confirms, read by the ads and the paywalls.
 */
object AdFreeChecker {

    private const val KEY_AD_FREE = "ad_free"
    private const val PAYWALL = "com.zenrivo.watermark.donate.activity.DonateActivity"

    @JvmStatic
    fun isAdFree(): Boolean = MMKV.defaultMMKV().decodeBool(KEY_AD_FREE, false)

    @JvmStatic
    fun check(application: Application, force: Boolean) {
    }

    /** Opens the in-app paywall; [from] names the place that opened it. */
    @JvmStatic
    fun openPaywall(activity: Activity, from: String) {
        activity.startActivity(Intent().setClassName(activity, PAYWALL).putExtra("from", from))
    }

    @JvmStatic
    fun showPurchase(activity: Activity, from: String) = openPaywall(activity, from)

    @JvmStatic
    fun openUpgrade(activity: Activity, from: String) = openPaywall(activity, from)
}
