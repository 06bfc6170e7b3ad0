/*
 * Drops the Sku from an order and Sku pair and returns just the order.
 */
package com.zenrivo.watermark.donate.utility

import com.zenrivo.watermark.donate.data.Order
import com.zenrivo.watermark.donate.data.Sku

object PairToOrder : (Pair<Order, Sku?>) -> Order {
    override fun invoke(it: Pair<Order, Sku?>): Order {
        return it.first
    }
}
