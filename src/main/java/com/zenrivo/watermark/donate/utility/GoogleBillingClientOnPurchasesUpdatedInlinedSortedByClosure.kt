/*
 * Compares two orders by sku alone, so orders sharing a sku compare as equal.
 */
package com.zenrivo.watermark.donate.utility

import com.zenrivo.watermark.donate.data.Order

class GoogleBillingClientOnPurchasesUpdatedInlinedSortedByClosure : Comparator<Order> {
    override fun compare(o1: Order, o2: Order) = compareValues(o1.sku, o2.sku)
}
