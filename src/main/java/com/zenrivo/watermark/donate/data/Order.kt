/*
 * Holds one billing purchase as an Order, built from a Purchase through new, with the developer
 * payload read from the purchase's raw JSON.
 */
package com.zenrivo.watermark.donate.data

import com.android.billingclient.api.Purchase
import org.json.JSONObject

data class Order(
    val sku: String,
    val time: Long,
    val token: String,
    val active: Boolean,
    val renewing: Boolean,
    var acknowledged: Boolean,
    val purchased: Boolean,
    private val _json: String,
) {

    private val jsonObject = JSONObject(_json)

    /**
     * optString falls back to a default when the key is missing, so this is never null.
     */
    val payload = jsonObject.optString("developerPayload")

    var subscription: Boolean = false

    companion object {

        @JvmStatic
        fun new(purchase: Purchase): Order {

            // active is always true here, while purchased is true only when the state is
            // PURCHASED.
            return Order(
                purchase.sku,
                purchase.purchaseTime,
                purchase.purchaseToken,
                true,
                purchase.isAutoRenewing,
                purchase.isAcknowledged,
                purchase.purchaseState == Purchase.PurchaseState.PURCHASED,
                purchase.originalJson
            )
        }
    }

}
