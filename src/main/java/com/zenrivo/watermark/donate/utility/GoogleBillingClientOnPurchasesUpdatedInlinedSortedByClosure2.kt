/*
 * Compares two Sku values by id only, in the natural order of the ids.
 */
package com.zenrivo.watermark.donate.utility

import com.zenrivo.watermark.donate.data.Sku

class GoogleBillingClientOnPurchasesUpdatedInlinedSortedByClosure2 : Comparator<Sku> {
    override fun compare(o1: Sku, o2: Sku) = compareValues(o1.id, o2.id)
}
