/*
 * Keeps only purchases in the PURCHASED state, excluding pending and unspecified ones.
 */
package com.zenrivo.watermark.donate.utility

import com.android.billingclient.api.Purchase

object PurchasedStateFilter : (Purchase) -> Boolean {
    override fun invoke(purchase: Purchase): Boolean {
        return purchase.purchaseState == Purchase.PurchaseState.PURCHASED
    }
}
