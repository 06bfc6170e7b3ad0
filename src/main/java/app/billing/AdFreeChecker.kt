package app.billing

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import billing.BillingManager
import com.tencent.mmkv.MMKV
import com.zenrivo.watermark.donate.data.Sku
import model.OrderInfo
import store.Constants
import com.zenrivo.watermark.donate.activity.DonateActivity

/**
 * The app's ad-free state: set from the purchases that billing confirms, read by the ads and the paywalls.
 */
object AdFreeChecker {

    private const val KEY_AD_FREE = "ad_free"
    private const val KEY_CHECKED_AT = "ad_free_checked_at"

    private var application: Application? = null
    private var billingManager: BillingManager? = null

    @Volatile
    private var adFree: Boolean? = null

    @JvmStatic
    fun isAdFree(): Boolean = adFree ?: MMKV.defaultMMKV().decodeBool(KEY_AD_FREE, false).also { adFree = it }

    /** At start-up: connects billing, which reads the purchases and updates the state. */
    @JvmStatic
    fun check(application: Application, force: Boolean) {
        if (this.application !== application) billingManager = null
        this.application = application
        refresh()
        if (force || billingManager == null) {
            getBillingManager().startConnection()
        }
    }

    @JvmStatic
    fun getBillingManager(): BillingManager {
        billingManager?.let { return it }
        val app = application ?: throw IllegalStateException("AdFreeChecker.check() was not called")
        return BillingManager(app, app.getSharedPreferences("billing", Context.MODE_PRIVATE)).also { billingManager = it }
    }

    /** Records whether a confirmed purchase makes the app ad-free, and when that was checked. */
    @JvmStatic
    fun updateState(hasValidPurchase: Boolean, checkedAt: Long) {
        MMKV.defaultMMKV().encode(KEY_AD_FREE, hasValidPurchase)
        MMKV.defaultMMKV().encode(KEY_CHECKED_AT, checkedAt)
        adFree = hasValidPurchase
    }

    /** Reads the stored state again. */
    @JvmStatic
    fun refresh() {
        adFree = MMKV.defaultMMKV().decodeBool(KEY_AD_FREE, false)
    }

    /** The expiry of the subscription that the server confirmed, while it runs; else null. */
    @JvmStatic
    fun adFreeExpiry(): Long? {
        val info = billingManager?.productListener ?: return null
        return info.expiryTimeMillis.takeIf { it > System.currentTimeMillis() }
    }

    /** The purchase that the server confirmed and that still runs. */
    @JvmStatic
    fun activeOrder(): OrderInfo? {
        if (adFreeExpiry() == null) return null
        return billingManager?.purchases?.firstOrNull { it.isValid && it.isAcknowledged }
    }

    /** The catalogue product of the first of these orders. */
    @JvmStatic
    fun findActiveSku(orders: List<OrderInfo>): Sku? =
        orders.firstNotNullOfOrNull { order -> Constants.catalogSkus().find { it.id == order.productId } }

    /** A product bought earlier that is no longer on sale. */
    @JvmStatic
    fun findOtherSku(orders: List<OrderInfo>): Sku? =
        Constants.catalogSkus().filterNot { it in Constants.allSkus() }.find { sku -> orders.any { it.sku == sku.id } }

    /** Opens the in-app paywall; [from] names the place that opened it. */
    @JvmStatic
    fun openPaywall(activity: Activity, from: String) {
        activity.startActivity(Intent(activity, DonateActivity::class.java).putExtra("from", from))
    }

    @JvmStatic
    fun showPurchase(activity: Activity, from: String) = openPaywall(activity, from)

    @JvmStatic
    fun openUpgrade(activity: Activity, from: String) = openPaywall(activity, from)
}
