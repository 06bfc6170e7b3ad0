/*
 * Runs one SKU details request of a single type when invoked as a suspend function, passing the
 * details to onSuccess on an OK response and the result to onFailure otherwise.
 */
package com.zenrivo.watermark.donate.utility

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import kotlinx.coroutines.CoroutineScope

class SkuDetailsQuery(
    private val skus: List<String>,
    private val skuType: String,
    private val owner: GoogleBillingClient,
    private val onSuccess: (List<SkuDetails>?) -> Unit,
    private val onFailure: ((BillingResult) -> Unit)?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val params = SkuDetailsParams.newBuilder()
            .setSkusList(skus)
            .setType(skuType)
            .build()
        // invoke returns once the request is handed to the client; the callback runs later, so
        // this suspend call finishes before either handler runs.
        owner.client.querySkuDetailsAsync(params) { billingResult, skuDetails ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                onSuccess(skuDetails)
            } else {
                // The failure description is composed but not reported anywhere
                "query sku details for $skuType failed. ${billingResult.debugMessage}"
                // onFailure is optional, so when it is null a failed result is not passed on to
                // anything.
                onFailure?.invoke(billingResult)
            }
        }
    }
}
