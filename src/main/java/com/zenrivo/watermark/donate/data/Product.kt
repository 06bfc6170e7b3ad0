/*
 * Describes a store product built from SkuDetails through new, with its period length, unit and
 * display flags. It works out an average price per period unit from the micros amount in the raw
 * JSON.
 */
package com.zenrivo.watermark.donate.data

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.SkuDetails
import org.json.JSONObject

data class Product(
    val id: String,
    val time: Int,
    val timeUnit: TimeUnit,
    val price: String,
    val subscribable: Boolean,
    val hottest: Boolean,
    val index: Int,
    val _json: String
) {

    private val jsonObject = JSONObject(_json)

    /**
     * Is 0 when the JSON has no price_amount_micros key.
     */
    val priceMicros = jsonObject.optLong("price_amount_micros")

    var selected = false

    fun getAveragePrice(): Double {
        println(_json)
        // Example: 12,000,000 micros over YEAR (12 units) gives 12000000 / 12 / 1000 / 1000 = 1.0
        // per unit.
        return priceMicros / timeUnit.units.toDouble() / 1000.toDouble() / 1000.toDouble()
    }

    companion object {

        fun new(
            skuDetails: SkuDetails,
            time: Int,
            timeUnit: TimeUnit,
            hottest: Boolean,
            index: Int
        ) : Product {
            return Product(
                skuDetails.sku,
                time,
                timeUnit,
                skuDetails.price,
                skuDetails.type == BillingClient.SkuType.SUBS,
                hottest,
                index,
                skuDetails.originalJson
            )
        }

    }

}
