/*
 * Wraps the Play Billing client so the app can load and verify purchases, list products and start
 * purchase flows. connect() builds the client and starts a connection. A successful setup posts
 * true to connected and loads existing subscription and in-app purchases. Loaded purchases and new
 * ones are checked with Security.verifyPurchase, turned into Order objects and stored in orders,
 * and Donate.setValidateStatus and the callback are updated. querySkuDetails must run on a ready
 * connection before launch(), because launch() only buys products it has loaded. Consumable
 * purchases are consumed and the rest go through the acknowledgement path, while loaded purchases
 * also save a token and sku that confirmCancel later posts.
 */
package com.zenrivo.watermark.donate.utility

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.Uri
import androidx.core.content.edit
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.zenrivo.watermark.donate.Donate
import com.zenrivo.watermark.donate.SKUS
import com.zenrivo.watermark.donate.data.Order
import com.zenrivo.watermark.donate.data.Product
import com.zenrivo.watermark.donate.data.PurchaseState
import com.zenrivo.watermark.donate.data.Sku
import com.welnedor.android.common.md5
import com.welnedor.common.util.DevUtil
import java.net.HttpURLConnection
import java.net.URL
import kotlin.concurrent.thread
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

const val BILLING = "billing"

/**
 * Registers itself as both the purchases listener and the connection listener, so every purchase
 * result and connection change arrives through the overrides below.
 */
class GoogleBillingClient(private val application: Application, private val preferences: SharedPreferences) :
    PurchasesUpdatedListener, BillingClientStateListener {
    /**
     * Created only in connect(). ensureConnected, queryPurchases and launchBillingFlow use it
     * without an isInitialized check, so connect() has to run first.
     */
    private lateinit var billingClient: BillingClient
    private var callback: ClientCallback? = null
    /**
     * Filled by querySkuDetails from both the subscription and in-app lookups. launch() finds
     * products here by id, so a sku that has not been loaded yet cannot be bought.
     */
    internal val products = mutableListOf<Product>()
    /**
     * Verified purchases gathered from loadPurchasesByType and onPurchasesUpdated. While it is
     * non-empty, queryPurchases does nothing.
     */
    val orders = mutableListOf<Order>()
    /**
     * Appended by queryPurchaseHistory, so repeated queries add the same records again.
     */
    internal val histories = mutableListOf<Order>()
    /**
     * Updated with postValue so that billing callbacks running off the main thread can change it.
     */
    private val connectedState: MutableLiveData<Boolean> = MutableLiveData()
    val connected: LiveData<Boolean> = connectedState
    private val skus = mutableListOf<Sku>()
    var currentPurchaseState: PurchaseState? = null
    /**
     * Sent by confirmCancel, with an empty string in its place while it is null.
     */
    private var fireToken: String? = null


    @Suppress("DEPRECATION")
    private fun <C : Context> C.getPackageVersionCode(packageName: String = this.packageName): Long {
        val pkgInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA)
        return if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            pkgInfo.longVersionCode
        } else {
            pkgInfo.versionCode.toLong()
        }
    }

    /**
     * Sends one acknowledge request per order from an IO coroutine and ignores each result.
     */
    private fun acknowledgeOrders(orders: List<Order>) {
        CoroutineScope(Job() + Dispatchers.IO).launch {
            orders.forEach { order ->
                billingClient.acknowledgePurchase(
                    AcknowledgePurchaseParams.newBuilder().setPurchaseToken(order.token).build()
                ) { }
            }
        }
    }

    /**
     * Runs on a new plain thread and hands the orders to success. failure is called only if
     * success throws, so both callbacks run off the main thread.
     */
    private fun acknowledgePurchasesOnServer(
        orders: List<Order>,
        success: ((List<Order>) -> Unit)? = null,
        failure: (() -> Unit)? = null
    ) {
        thread {
            try {
                success?.invoke(orders)
            } catch (e: Exception) {
                failure?.invoke()
            }
        }
    }


    /**
     * The client is built once and reused on later calls. enablePendingPurchases is required by
     * the library before build().
     */
    fun connect() {
        if (!this::billingClient.isInitialized)
            billingClient =
                BillingClient.newBuilder(application).enablePendingPurchases().setListener(this).build()
        ensureConnected()
    }

    /**
     * Returns early when already connected. Otherwise the result of startConnection arrives in
     * onBillingSetupFinished.
     */
    fun ensureConnected() {
        if (billingClient.isReady) return
        billingClient.startConnection(this)
    }


    /**
     * The guard lets disconnect() be called before connect() without hitting an uninitialized
     * lateinit property.
     */
    fun disconnect() {
        if (this::billingClient.isInitialized)
            billingClient.endConnection()
    }

    // consumable orders are consumed so they can be bought again
    private fun reportOrders(orders: List<Order>) {
        CoroutineScope(Job() + Dispatchers.IO).launch {
            orders.forEach { order ->
                billingClient.consumeAsync(
                    ConsumeParams.newBuilder().setPurchaseToken(order.token).build()
                ) { _, _ -> }
            }
        }
    }

    /**
     * Keeps a single token/sku pair, so each saved order replaces the previous one. confirmCancel
     * reads this pair.
     */
    private fun saveOrderToPreferences(order: Order) =
        CoroutineScope(Job() + Dispatchers.IO).launch {
            preferences.edit {
                putString("token", order.token)
                putString("sku", order.sku)
            }
        }

    /**
     * Rebuilds SkuDetails from the product's stored JSON. When an old order is given, setOldSku
     * passes its sku and token so Play replaces that purchase instead of adding a new one.
     */
    private fun launchBillingFlow(activity: Activity, product: Product, old: Order?) {
        val flowParams =
            BillingFlowParams.newBuilder().setSkuDetails(SkuDetails(product._json))
        if (old != null) {
            flowParams.setOldSku(old.sku, old.token)
        }
        val responseCode = billingClient.launchBillingFlow(activity, flowParams.build())
        "launch billing flow:${product.id}, ${responseCode.responseCode}, ${responseCode.debugMessage}"
    }

    // sends the stored purchase token to the server, signed with md5 over the sorted parameters
    fun confirmCancel() {
        CoroutineScope(Job()).launch(Dispatchers.IO) {
            // Only loadPurchasesByType saves these values, so nothing is sent until a verified
            // purchase has been loaded.
            val token = preferences.getString("token", null) ?: return@launch
            val sku = preferences.getString("sku", null) ?: return@launch
            val connection =
                URL("https://api.billing.example/v1.0/google/inapppurchase/cancel_confirm/wm_oversea")
                    .openConnection() as HttpURLConnection
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.doInput = true
            connection.connect()
            // The sorted map fixes the key order as device_id, fire_token, pay_token, sku, ts. The
            // signature is the md5 of "device_id=…&fire_token=…&pay_token=…&sku=…&ts=…" with a
            // secret pair appended.
            connection.outputStream.use { output ->
                val params = mapOf<String, Any>(
                    "pay_token" to token,
                    "fire_token" to (fireToken ?: ""),
                    "sku" to sku,
                    "device_id" to DevUtil.getDeviceId(application),
                    "ts" to System.currentTimeMillis()
                ).toSortedMap()
                // The signature is computed before "sign" is inserted, so it does not cover
                // itself. Because of alphabetical order, "sign" then lands between pay_token and
                // sku in the body.
                params["sign"] =
                    md5("${params.map { it.key }.joinToString("&") { "$it=${params[it]}" }}&secret=YOUR_SIGNING_SECRET")
                // Builds the same key=value&… form as the signed string. Values are written as
                // they are, without URL encoding.
                val data = params.map { it.key }.joinToString("&") { "$it=${params[it]}" }
                "verification data: $data"
                output.write(data.toByteArray(Charsets.UTF_8))
            }
        }
    }

    /**
     * Each history record becomes an Order with fixed flag values and its original JSON. A null
     * list or a non-OK result leaves histories unchanged.
     */
    private fun queryPurchaseHistory(type: String) {
        CoroutineScope(Job() + Dispatchers.IO).launch {
            billingClient.queryPurchaseHistoryAsync(type) { billingResult: BillingResult, list: List<PurchaseHistoryRecord>? ->
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    histories.addAll(
                        list?.map { purchase ->
                            Order(
                                purchase.sku,
                                purchase.purchaseTime,
                                purchase.purchaseToken,
                                false,
                                false,
                                true,
                                true,
                                purchase.originalJson
                            )
                        } ?: return@queryPurchaseHistoryAsync
                    )
                } else {
                    "query purchase history for $type failed. ${billingResult.debugMessage}"
                }
            }
        }
    }

    /**
     * Runs the library's synchronous purchase query on an IO coroutine. It keeps only PURCHASED
     * entries, which excludes pending ones, and only those whose signature verifies. It saves each
     * of them to preferences before merging them into orders.
     */
    private fun loadPurchasesByType(type: String) {
        CoroutineScope(Job() + Dispatchers.IO).launch {
            val result = billingClient.queryPurchases(type).purchasesList
            "purchased result ${result?.joinToString("\n")}"
            result
                ?.asSequence()
                ?.filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }
                ?.filter { purchase ->
                    Security.verifyPurchase(
                        Security.BASE_64_ENCODED_PUBLIC_KEY,
                        purchase.originalJson,
                        purchase.signature
                    )
                }
                ?.map { Order.new_(it) }
                ?.map { order -> order to order.sku }
                ?.onEach { (order, _) -> saveOrderToPreferences(order) }
                ?.map { it.first }
                ?.toList().let {
                    // queryPurchases can start the SUBS and INAPP loads at the same time, so this
                    // lock stops their addAll calls and status checks from interleaving.
                    synchronized(orders) {
                        when {
                            // If this type found nothing but the other type already filled orders,
                            // neither branch runs and the earlier status stands. For example, one
                            // SUBS order followed by an empty INAPP result leaves the status true.
                            it.isNullOrEmpty() && orders.isEmpty() -> {
                                Donate.setValidateStatus(false, -1L)
                            }

                            !it.isNullOrEmpty() -> {
                                orders.addAll(it)
                                // The status is true only if some known id, from SKUS plus
                                // Donate.purchasedSkus, matches a stored order. Orders with
                                // unknown skus are kept but do not count.
                                Donate.setValidateStatus(SKUS.plus(Donate.purchasedSkus ?: emptyList()).any { i ->
                                    orders.map { o -> o.sku }.contains(i.id)
                                }, System.currentTimeMillis())
                            }
                        }
                    }
                    // Called after every load, including empty ones, outside the lock, and with
                    // the shared list itself.
                    callback?.onOrdersAvailable(orders)

                }
        }


    }

    /**
     * Results come back through the library listener. Because onFailure is optional, a failed
     * lookup without it is dropped silently.
     */
    fun querySkuDetailsByType(
        type: String,
        skus: List<String>,
        onFailure: ((BillingResult) -> Unit)? = null,
        onSuccess: (List<SkuDetails>?) -> Unit
    ) {
        CoroutineScope(Job() + Dispatchers.IO).launch {
            val params = SkuDetailsParams.newBuilder().setType(type).setSkusList(skus).build()
            billingClient.querySkuDetailsAsync(params) { result, details ->
                if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                    onSuccess(details)
                } else {
                    onFailure?.invoke(result)
                }
            }
        }
    }

    /**
     * An unknown sku does nothing. old is the first stored order whose sku equals oldSku, or null
     * when none matches, which starts a plain purchase.
     */
    fun launch(activity: Activity, sku: String, oldSku: String? = null) {
        products.firstOrNull { it.id == sku }?.let { product ->
            val old = orders.firstOrNull() { it.sku == oldSku }
            launchBillingFlow(activity, product, old)
        }
    }

    /**
     * Only reports the drop and does not reconnect here. Callers use ensureConnected to retry.
     */
    override fun onBillingServiceDisconnected() {
        connectedState.postValue(false)
    }

    /**
     * Purchases are loaded before connected turns true, so observers may see true while those
     * loads are still running.
     */
    override fun onBillingSetupFinished(billingResult: BillingResult) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            if (!this::billingClient.isInitialized) return
            queryPurchases()
            connectedState.postValue(true)
        } else {
            connectedState.postValue(false)
            // A failed setup clears the validation status, using -1 as the timestamp.
            Donate.setValidateStatus(false, -1L)
            "service setup failed.${billingResult.debugMessage}"
        }
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        "purchase updated. ${billingResult.responseCode}, ${billingResult.debugMessage}"
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                // An OK result with no list returns without changing the validation status.
                if (purchases == null) return
                purchases.joinToString("\n")
                // Sorting by sku lines the orders up with the sku flags below, which are sorted by
                // id in the same way.
                val verifiedOrders = purchases
                    .filter { purchase ->
                        Security.verifyPurchase(
                            Security.BASE_64_ENCODED_PUBLIC_KEY,
                            purchase.originalJson,
                            purchase.signature
                        )
                    }
                    .map { Order.new_(it) }
                    .sortedBy { it.sku }
                val purchasedSkuIds = verifiedOrders.map { it.sku }
                val allSkus = SKUS.plus(Donate.purchasedSkus ?: emptyList())
                // The status is true when any verified order has a known sku id.
                Donate.setValidateStatus(
                    allSkus.any { purchasedSkuIds.contains(it.id) },
                    System.currentTimeMillis()
                )
                // Pairs each order by position with the consumable flag of the known skus that
                // have an order. zip stops at the shorter list. For example, orders [a, b], where
                // a is consumable, become (a, true) and (b, false), so a is consumed and b is
                // kept.
                verifiedOrders
                    .zip(
                        allSkus
                            .filter { sku ->
                                // marks the matching order as a subscription if its sku is one
                                verifiedOrders.any { order ->
                                    (order.sku == sku.id).also { matched ->
                                        if (matched) order.subscription = sku.subscription
                                    }
                                }
                            }
                            .sortedBy { it.id }
                            .map { sku -> sku.consumable })
                    .partition { it.second }
                    .let { partition ->
                        reportOrders(partition.first.map { it.first })
                        // Consumed orders end here. Only the non-consumable orders continue to be
                        // stored and reported.
                        partition.second.map { it.first }
                    }
                    .let {
                        // The success callback stores the orders and notifies the callback from
                        // the worker thread. acknowledgeOrders runs only on the failure path,
                        // which is taken when success throws.
                        acknowledgePurchasesOnServer(
                            it,
                            success = { orders ->
                                this@GoogleBillingClient.orders.addAll(orders)
                                callback?.onPurchaseAvailable(orders)
                            },
                            failure = {
                                acknowledgeOrders(it)
                                this@GoogleBillingClient.orders.addAll(it)
                                callback?.onPurchaseAvailable(it)
                            })
                    }
            }
            // A cancelled purchase also clears the validation status and notifies the callback.
            BillingClient.BillingResponseCode.USER_CANCELED -> {
                Donate.setValidateStatus(false, -1L)
                callback?.onPurchaseCanceled()
            }
            else -> {
                // Any other response code clears the validation status.
                Donate.setValidateStatus(false, -1L)
                "purchase updated failed. ${billingResult.debugMessage}"
            }
        }
    }

    /**
     * Once orders holds anything, later setups skip reloading, which avoids adding duplicates.
     */
    fun queryPurchases(){
        if (orders.isNotEmpty()) return
        // Subscriptions are queried only when the device supports them, while in-app purchases are
        // always queried. Each query runs on its own coroutine.
        val res = billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS)
        if (res.responseCode == BillingClient.BillingResponseCode.OK) {
            loadPurchasesByType(BillingClient.SkuType.SUBS)
        }
        loadPurchasesByType(BillingClient.SkuType.INAPP)
    }

    /**
     * Returns silently unless the client exists and is ready, so callers should wait for connected
     * to be true.
     */
    fun querySkuDetails(skus: List<Sku>){
        if (!this::billingClient.isInitialized) return
        if (!billingClient.isReady) return
        this.skus.apply {
            clear()
            addAll(skus)
        }
        products.clear()
        // Inactive skus are dropped, and the rest are split into subscriptions and in-app items.
        val (subs, inapps) = skus.filter { it.active }
            .partition { it.subscription }
        // Only the subscription lookup reports failure to the callback.
        querySkuDetailsByType(
            BillingClient.SkuType.SUBS,
            subs.map { it.id },
            onFailure = {
                callback?.onFailure(it.responseCode, it.debugMessage)
            },
            onSuccess = { skuDetails ->
                "query sku details for subs success.\n${skuDetails?.joinToString("\n")}"
                if (!skuDetails.isNullOrEmpty()) {
                    // Subscription products are added sorted by index. Both lookups append to the
                    // same list and pass it to the callback, so whichever finishes second reports
                    // both sets.
                    products.addAll(
                        skuDetails.map { skuDetail ->
                            val sku = subs.firstOrNull {
                                it.id == skuDetail.sku
                            }!!
                            Product.new_(skuDetail, sku.time, sku.timeUnit, sku.hottest, sku.index)
                        }.sortedBy { it.index }
                    )
                    callback?.onProductsAvailable(products)
                }
            }
        )
        querySkuDetailsByType(
            BillingClient.SkuType.INAPP,
            inapps.map { it.id },
            onSuccess = { skuDetails ->
                "query sku details for inapps success.\n${skuDetails?.joinToString("\n")}"
                if (!skuDetails.isNullOrEmpty()) {
                    // In-app products are appended in the order Play returned them, without
                    // sorting.
                    products.addAll(
                        skuDetails.map { skuDetail ->
                            val sku = inapps.firstOrNull {
                                it.id == skuDetail.sku
                            }!!
                            Product.new_(skuDetail, sku.time, sku.timeUnit, sku.hottest, sku.index)
                        }
                    )
                    callback?.onProductsAvailable(products)
                }
            }
        )
    }

    fun setCallback(callback: ClientCallback) {
        this.callback = callback
    }

    /**
     * With a sku, fills the detail URL format with the sku and then this package name. With null,
     * opens the general subscriptions page.
     */
    fun startSubscriptionDetailPage(activity: Activity, sku: String? = null){
        activity.startActivity(Intent(Intent.ACTION_VIEW).setData(Uri.parse(sku?.let {
            String.format(
                SUBSCRIPTION_DETAIL_URL_FORMAT,
                sku,
                activity.packageName
            )
        } ?: SUBSCRIPTION_URL)))
    }

    companion object {
        const val SUBSCRIPTION_URL = "https://play.google.com/store/account/subscriptions"
        const val SUBSCRIPTION_DETAIL_URL_FORMAT =
            "https://play.google.com/store/account/subscriptions?sku=%s&package=%s"

    }
}
