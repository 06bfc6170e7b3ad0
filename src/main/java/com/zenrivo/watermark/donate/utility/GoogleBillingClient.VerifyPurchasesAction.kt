/*
 * Confirms each order with a payment server, posting parameters signed over their sorted form. On
 * status 0 it marks the order acknowledged, decodes the encrypted payload into
 * client.currentPurchaseState and passes that single order to onSuccess. The callbacks fire once
 * per order, so three orders can trigger three callbacks.
 */
package com.zenrivo.watermark.donate.utility

import com.zenrivo.watermark.donate.data.Order
import com.zenrivo.watermark.donate.data.PurchaseState
import com.welnedor.android.common.md5
import com.welnedor.common.util.DevUtil
import com.welnedor.common.util.Encryption
import com.welnedor.common.util.HttpClient
import org.json.JSONObject
import java.util.SortedMap

class VerifyPurchasesAction(
    private val orders: List<Order>,
    private val client: GoogleBillingClient,
    private val onSuccess: ((List<Order>) -> Unit)?,
    private val onFail: (() -> Unit)?
) : () -> Unit {

    override fun invoke() {
        // The path segment follows order.subscription and picks either the subscription endpoint
        // or the in-app purchase endpoint.
        orders.forEach { order: Order ->
            val url = "https://billing.example/v1.0/google/" +
                    "${if (order.subscription) "subscription" else "inapppurchase"}" +
                    "/paid_confirm/wm_oversea"
            val httpClient = HttpClient.getInstance()
            // Sorting fixes the key order so the signed string is reproducible; a null fireToken
            // is replaced by an empty value.
            val data: SortedMap<String, String> = mapOf(
                "pay_token" to order.token,
                "fire_token" to (client.fireToken ?: ""),
                "sku" to order.sku,
                "device_id" to DevUtil.getDeviceId(client.application),
                "ts" to System.currentTimeMillis().toString(),
            ).toSortedMap()
            // Signature: MD5 of the sorted "key=value" pairs joined by '&', followed by the shared secret
            val entry = data.keys.joinToString("&", transform = SignPartJoiner(data))
            val sign = md5(entry + "&secret=YOUR_API_SECRET")
            // sign is added only after signing, so it is not part of the signed string.
            data["sign"] = sign
            "verification url:$url\ndata:$data"
            httpClient.post(url, data, object : HttpClient.HttpCallBack {
                override fun onSuccess(requestId: Int, result: String) {
                    "verification response $result."
                    val json = JSONObject(result)
                    // A missing status becomes -1, which falls into the failure branch like any
                    // other nonzero code.
                    val code = json.optInt("status", -1)
                    val msg = json.optString("msg")

                    if (code == 0) {
                        order.acknowledged = true
                        val data = json.optString("data")

                        // If decryption or parsing throws, currentPurchaseState becomes null, yet
                        // the order still counts as verified.
                        client.currentPurchaseState = runCatching {
                            val json1 = JSONObject(Encryption.decrypt(data))
                            "verification response $json1."
                            PurchaseState(
                                order.sku,
                                json1.optLong("startTimeMillis"),
                                json1.optLong("expiryTimeMillis"),
                                json1.optBoolean("autoRenewing"),
                                json1.optInt("paymentState"),
                                json1.optInt("purchaseType"),
                                json1.optInt("acknowledgementState")
                            )
                        }.getOrNull()

                        onSuccess?.invoke(listOf(order))

                    } else {
                        "$code, $msg"
                        onFail?.invoke()
                    }
                }

                override fun onFail(requestId: Int, msg: String?) {
                    "verification failure.${msg}"
                    // Both a transport failure and a nonzero status end in onFail with no
                    // argument.
                    onFail?.invoke()
                }
            })
        }
    }

    private class SignPartJoiner(val map: SortedMap<String, out Any?>) : Function1<String, CharSequence> {

        override fun invoke(key: String): CharSequence {
            return "$key=${map[key].toString()}"
        }
    }
}
