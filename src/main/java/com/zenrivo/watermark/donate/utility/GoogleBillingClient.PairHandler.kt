/*
 * Routes a paired order by its Sku: consumable orders are reported through the client, and the
 * rest are acknowledged on the server, falling back to local acknowledgement; unmatched orders are
 * dropped.
 */
package com.zenrivo.watermark.donate.utility

import com.zenrivo.watermark.donate.data.Order
import com.zenrivo.watermark.donate.data.Sku

class PairHandler(val client: GoogleBillingClient) : (Pair<Order, Sku?>) -> Unit {
    override fun invoke(it: Pair<Order, Sku?>) {
        val sku = it.second ?: return
        val order = it.first
        order.subscription = sku.subscription ?: false

        // Only true counts as consumable; a null or false value takes the acknowledge path.
        if (sku.consumable == true) {
            client.reportOrders(listOf(order))
        } else {
            client.acknowledgePurchasesOnServer(listOf(order), onFail = {
                client.acknowledgeOrders(listOf(order))
            })
        }
    }
}
