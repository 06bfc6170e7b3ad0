/*
 * Acknowledges, through the billing library, each given order not yet marked acknowledged. On an
 * OK response it marks that order acknowledged and saves it through the owning
 * GoogleBillingClient. Invoking only starts the requests, and each result arrives later in its own
 * callback.
 */
package com.zenrivo.watermark.donate.utility

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.zenrivo.watermark.donate.data.Order

internal class AcknowledgePurchases(
    private val orders: List<Order>,
    private val client: GoogleBillingClient
) : () -> Unit {

    override fun invoke() {
        orders.filter { o: Order -> !o.acknowledged }
            .forEach { order: Order ->
                val params = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(order.token).build()
                // The callback captures this order, so each result updates the order whose token
                // was sent.
                client.client.acknowledgePurchase(params) { onAcknowledgeResult(order, client, it) }
            }
    }

    private fun onAcknowledgeResult(order: Order, client: GoogleBillingClient, result: BillingResult) {
        if (result.responseCode == BillingClient.BillingResponseCode.OK) {
            order.acknowledged = true
            client.saveOrderToPreferences(order)
        } else {
            "acknowledge $order failed. ${result.debugMessage}"
        }
    }
}
