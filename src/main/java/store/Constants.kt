package store

import com.android.billingclient.api.BillingClient
import com.zenrivo.watermark.donate.data.Sku
import com.zenrivo.watermark.donate.data.TimeUnit

/** The products on sale: three subscriptions and the lifetime upgrade. */
object Constants {

    private const val LIFETIME = "pro.upgrade.v1"
    private const val YEARLY = "pro.sub.year"

    private val catalog = listOf(
        Sku("pro.sub.month", 1, TimeUnit.MONTH, true, true, false, false, BillingClient.ProductType.SUBS),
        Sku("pro.sub.season", 3, TimeUnit.QUARTER, true, true, false, false, BillingClient.ProductType.SUBS),
        Sku(YEARLY, 12, TimeUnit.YEAR, true, true, false, true, BillingClient.ProductType.SUBS),
        Sku(LIFETIME, -1, TimeUnit.NONE, false, true, false, false, BillingClient.ProductType.INAPP),
    )

    @JvmStatic fun catalogSkus(): List<Sku> = catalog
    @JvmStatic fun availableSkus(): List<Sku> = catalog.filter { it.active }
    @JvmStatic fun allSkus(): List<Sku> = availableSkus()
    @JvmStatic fun onLineSkuLists(): List<Sku> = availableSkus()

    @JvmStatic fun subscriptionSku(): String = YEARLY
    @JvmStatic fun lifetimeSku(): String = LIFETIME
}
