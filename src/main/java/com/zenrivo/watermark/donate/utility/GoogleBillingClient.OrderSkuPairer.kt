/*
 * Pairs an order with the first Sku whose id equals the order's sku. It searches SKUS first and
 * then Donate.purchasedSkus, treating a null list as empty; with no match the Sku is null.
 */
package com.zenrivo.watermark.donate.utility

import com.zenrivo.watermark.donate.Donate
import com.zenrivo.watermark.donate.SKUS
import com.zenrivo.watermark.donate.data.Order
import com.zenrivo.watermark.donate.data.Sku

object OrderSkuPairer : (Order) -> Pair<Order, Sku?> {
    override fun invoke(order: Order): Pair<Order, Sku?> {
        val sku = (SKUS + (Donate.purchasedSkus ?: listOf()))
            .firstOrNull { sku: Sku ->
                order.sku == sku.id
            }
        return order to sku
    }
}
