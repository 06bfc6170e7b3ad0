/*
 * Callbacks a client implements to receive product lists, order lists, purchase results,
 * cancellations, and failures with a numeric code and message.
 */
package com.zenrivo.watermark.donate.utility

import com.zenrivo.watermark.donate.data.Order
import com.zenrivo.watermark.donate.data.Product

interface ClientCallback {
    fun onProductsAvailable(products: List<Product>)
    fun onOrdersAvailable(orders: List<Order>)
    fun onPurchaseAvailable(orders: List<Order>)
    fun onPurchaseCanceled()
    fun onFailure(code: Int, message: String)
}
