/*
 * Compares two products by timeUnit alone, so products with equal timeUnit compare as equal.
 */
package com.zenrivo.watermark.donate.utility

import com.zenrivo.watermark.donate.data.Product

class GoogleBillingClientQuerySkuDetailsInvokeInlinedSortedByClosure6x1 : Comparator<Product> {
    override fun compare(o1: Product, o2: Product) = compareValues(o1.timeUnit, o2.timeUnit)
}
