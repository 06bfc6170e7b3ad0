/*
 * Consumes, through the billing library, each given order not yet marked acknowledged, and on an
 * OK result marks it acknowledged and saves it through GoogleBillingClient. The one flag both
 * picks which orders to send and records a successful consumption, so a consumed order is skipped
 * on the next run.
 */
package com.zenrivo.watermark.donate.utility

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.zenrivo.watermark.donate.data.Order

internal class ConsumePurchases(
    private val orders: List<Order>,
    private val client: GoogleBillingClient
) : () -> Unit {

    override fun invoke() {
        orders.filter { o: Order -> !o.acknowledged }
            .forEach { order: Order ->
                val params = ConsumeParams.newBuilder()
                    .setPurchaseToken(order.token).build()
                // The callback's second argument, the purchase token, is ignored because the
                // captured order already identifies the purchase.
                client.client.consumeAsync(params) { result, _ ->
                    onConsumeResult(order, client, result)
                }
            }
    }

    private fun onConsumeResult(order: Order, client: GoogleBillingClient, result: BillingResult) {
        if (result.responseCode == BillingClient.BillingResponseCode.OK) {
            order.acknowledged = true
            client.saveOrderToPreferences(order)
        } else {
            "consume $order failed. ${result.debugMessage}"
        }
    }
}
