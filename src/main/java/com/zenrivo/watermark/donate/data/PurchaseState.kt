/*
 * Holds a purchase's SKU, start and expiry millis, renewal flag and mutable integer status codes.
 */
package com.zenrivo.watermark.donate.data

data class PurchaseState(
    val sku: String,
    val startTimeMillis: Long,
    val expiryTimeMillis: Long,
    val autoRenewing: Boolean,
    var paymentState: Int,
    var purchaseType: Int,
    var acknowledgementState: Int
)
