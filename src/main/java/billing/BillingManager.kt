package billing

import android.util.Log
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.QueryPurchasesParams
import com.zenrivo.watermark.donate.data.Sku
import com.dorvirix.common.ConfigKeystore
import config.AppConfig
import app.net.CryptoUtils
import device.DeviceIdentity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import order.OrderInfo
import org.json.JSONObject
import pro.AdFreeChecker
import pro.Constants
import subscription.SubscriptionInfo
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.util.Comparator
import java.util.Locale

internal class BillingManager private constructor() {

    val purchases: MutableList<OrderInfo> = mutableListOf()

    internal suspend fun querySubsPurchases(): List<OrderInfo> {
        return queryPurchases("subs")
    }

    private fun consumePurchases(purchases: List<OrderInfo>) {
        MainScope().launch {
            purchases.forEach {
                if (!it.acknowledged) {
                    val consumeParams = ConsumeParams.newBuilder().setPurchaseToken(it.token)
                        .build()

                    client
                        .consumeAsync(consumeParams) { billingResult, str ->
                            if (billingResult.responseCode == 0) {
                                it.acknowledged = true
                            } else {
                                Log.w("probilling", "consume $it failed. ${billingResult.debugMessage}")
                            }
                        }
                }
            }
        }
    }

    private fun acknowledgeSuspend(purchases: List<OrderInfo>) {
        MainScope().launch {
            purchases.filterNot { it.acknowledged }
                .forEach {
                    val params = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(it.token)
                        .build()

                    client.acknowledgePurchase(params) { billingResult ->
                        if (billingResult.responseCode == 0) {
                            it.acknowledged = true
                        } else {
                            Log.w("probilling", "acknowledge $it failed. ${billingResult.debugMessage}")
                        }
                    }
                }
        }
    }

    private fun verifyPurchases(
        purchases: List<OrderInfo>,
        complete: ((List<OrderInfo>) -> Unit)? = null,
        failure: (() -> Unit)?
    ) {
        MainScope().launch {
            withContext(Dispatchers.IO) {
                sendVerification(purchases, failure, complete)
            }
        }
    }

    // Posts each purchase to the server for confirmation; the response carries the encrypted subscription state
    private fun sendVerification(
        purchases: List<OrderInfo>,
        failure: (() -> Unit)?,
        complete: ((List<OrderInfo>) -> Unit)?
    ) {
        purchases.forEach {
            val payChannel = if (it.sku == "pro.upgrade.v1") "inapppurchase" else "subscription"
            try {
                val connection = (URL("${AppConfig.getServerUrl()}/v1.0/google/$payChannel/paid_confirm/${AppConfig.getAppId()}")
                                .openConnection() as HttpURLConnection).apply {
                    requestMethod = "POST"
                    doOutput = true
                    doInput = true
                    readTimeout = 5000
                    connectTimeout = 5000
                }
                connection.connect()
                connection.outputStream.use { output ->
                    val params = mapOf(
                        "fire_token" to fireToken,
                        "pay_token" to it.token,
                        "sku" to it.sku,
                        "ts" to System.currentTimeMillis(),
                        "device_id" to DeviceIdentity.getDeviceId()
                    ).toSortedMap()
                    params["sign"] = CryptoUtils.md5(
                        params.keys.joinToString("&") { key -> "$key=${params[key]}" }
                                + "&secret=SIGN_SECRET_PLACEHOLDER")
                    val data = params.keys.joinToString(separator = "&") { key -> "$key=${params[key]}" }
                    Log.i("probilling", "data: ${params.keys}")
                    output.write(data.toByteArray())
                }
                connection.inputStream.use { input ->
                    val inputStreamReader = InputStreamReader(input, Charsets.UTF_8)
                    if (connection.responseCode == 200) {
                        val responseText = inputStreamReader.readText()
                        Log.i("probilling", "response text: $responseText")
                        val json = JSONObject(responseText)
                        val status = json.optInt("status", -1)
                        val msg = json.optString("msg")
                        if (status == 0) {
                            it.acknowledged = true
                            complete?.invoke(listOf(it))
                            val data = json.optString("data")
                            val keystore = ConfigKeystore()
                            val key = CryptoUtils.md5(keystore.getAESKey()).lowercase(Locale.getDefault())
                            val str = CryptoUtils.decryptAES(
                                key, keystore.getAESIv(), data
                            ).trim()
                            kotlin.runCatching {
                                val info = JSONObject(str)
                                updateSubscriptionInfo(
                                    SubscriptionInfo(
                                        info.optLong("startTimeMillis"),
                                        info.optLong("expiryTimeMillis"),
                                        info.optBoolean("autoRenewing"),
                                        info.optInt("paymentState"),
                                        info.optInt("purchaseType"),
                                        info.optInt("acknowledgementState")
                                    )
                                )
                            }
                        } else {
                            Log.w("probilling", "$status, $msg")
                            failure?.invoke()
                        }
                    } else {
                        failure?.invoke()
                    }
                }
                connection.disconnect()
            } catch (e: Exception) {
                failure?.invoke()
                Log.e("probilling", "send verification request fail.", e)
            }
        }
    }

    private suspend fun queryPurchases(
        skuType: String
    ): List<OrderInfo> = suspendCancellableCoroutine { productCallback ->
        client.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder().setProductType(skuType).build(),
            object : PurchasesResponseListener {
            override fun onQueryPurchasesResponse(
                billingResult: BillingResult,
                purchasesList: MutableList<Purchase>
            ) {
                if (purchasesList.isNotEmpty()) {
                    Log.i(
                        "probilling",
                        "query purchases for ${skuType} success." + "\n" + purchasesList.joinToString("\n")
                    )

                    val list = purchasesList.map { OrderInfo.fromPurchase(it) }

                    val skuList = mutableListOf<Sku>().apply {
                        addAll(Constants.allSkus())
                    }

                    val otherSku: Sku? = AdFreeChecker.findOtherSku(list)
                    if (otherSku != null) {
                        skuList.add(otherSku)
                    }

                    Log.i("billing_SQ", "otherSku=$otherSku")
                    list.filter { !(otherSku?.id == it.sku && otherSku.isSubscribable() && !it.isConsumable()) }
                        .forEach { purchase ->
                        skuList.find { sku ->
                            purchase.sku == sku.id
                        }?.let { sku ->
                            purchase.subscribable = sku.isSubscribable()

                            if (sku.isConsumable()) {
                                consumePurchases(listOf(purchase))
                            } else {
                                verifyPurchases(
                                    listOf(purchase),
                                    failure = { acknowledgeSuspend(listOf(purchase)) }
                                )
                            }
                        }
                    }
                    purchases.addAll(list)
                    productCallback.resume(purchases) {  }
                } else {
                    Log.i("probilling", "query purchases isEmpty")
                    AdFreeChecker.updateAdFree(false, -1L)
                    productCallback.resume(mutableListOf()) { }
                }
            }
        })
    }

    class SkuOrderComparator : Comparator<OrderInfo> {
        override fun compare(left: OrderInfo, right: OrderInfo): Int {
            return compareValues(left.sku, right.sku)
        }
    }

    class SkuComparator : Comparator<Sku> {
        override fun compare(left: Sku, right: Sku): Int {
            return compareValues(left.id, right.id)
        }
    }

}
