/*
 * Converts a billing library Purchase into an Order by delegating to Order.new.
 */
package com.zenrivo.watermark.donate.utility

import com.android.billingclient.api.Purchase
import com.zenrivo.watermark.donate.data.Order

object PurchaseToOrderMapper : (Purchase) -> Order {
    override fun invoke(purchase: Purchase): Order {
        return Order.new(purchase)
    }
}
