/*
 * Connects to Google Play Billing, loads product details into ProductInfo entries with a computed
 * discount, and tracks the user's purchases. startConnection creates the client. Once setup
 * succeeds, onClientReady runs refreshSubscriptions, which queries existing in-app and
 * subscription purchases. New purchases arrive through onPurchasesUpdated. They are checked
 * against a signature, split into consumables and non-consumables, consumed through Play, or
 * confirmed with a server by a signed POST. If the server does not confirm, they are acknowledged
 * through Play. The shared lists products, purchases and selectedSkus are filled by these
 * asynchronous paths, and each result is reported to AdFreeChecker and the listener.
 */
package billing

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.SystemClock
import android.util.Log
import androidx.lifecycle.MutableLiveData
import app.billing.AdFreeChecker
import app.core2.AppConfig
import app.net.CryptoUtils
import billing2.ProductCallback
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryProductDetailsResult
import com.android.billingclient.api.QueryPurchasesParams
import com.dorvirix.common.ConfigKeystore
import com.welnedor.common.util.DevUtil
import com.zenrivo.watermark.donate.data.Sku
import com.zenrivo.watermark.donate.utility.Security
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import model.OrderInfo
import model.ProductInfo
import org.json.JSONObject
import store.Constants
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.util.Comparator
import java.util.Locale

/**
 * Acts as both the purchase listener and the connection-state listener. startConnection passes it
 * to setListener and to client.startConnection.
 */
class BillingManager(
    private val application: Application,
    private val preferences: SharedPreferences
) : PurchasesUpdatedListener, BillingClientStateListener {

    /**
     * Created once in startConnection. loadSkus and onClientReady check isInitialized. Other
     * members such as refreshSubscriptions, launchPurchase and the query helpers read it directly,
     * so they may be called only after startConnection.
     */
    private lateinit var client: BillingClient

    /**
     * Replaced as a whole by each loadSkus call. onPurchasesUpdated appends the sku that
     * AdFreeChecker reports as active. Orders are matched against this list to learn whether each
     * one is consumable.
     */
    private val selectedSkus = mutableListOf<Sku>()

    private var activeSku = ""

    /**
     * Receives onItemsAdded after a refresh and onItemsChanged after a product load. It gets
     * onItemsRemoved for confirmed orders, onPurchaseFailed on user cancel, and onRefreshed on
     * other failures. Some of these calls come from an IO-dispatcher thread.
     */
    var listener: ItemListListener? = null

    /**
     * Set to true after a successful setup has started the purchase refresh. Set to false on setup
     * failure or disconnect. postValue is used because the billing callbacks may run off the main
     * thread.
     */
    val loading = MutableLiveData<Boolean>()

    /**
     * Filled by loadSkus. launchPurchase can only start a flow for a productId present here, so
     * loadSkus must have completed first.
     */
    val products = mutableListOf<ProductInfo>()

    /**
     * Cleared at the start of refreshSubscriptions, so repeated refreshes do not pile up entries.
     * It is appended to by queryPurchases and by the acknowledgement callbacks. launchPurchase
     * searches it for the purchase being replaced.
     */
    val purchases = mutableListOf<OrderInfo>()

    /**
     * Holds the latest subscription state decoded from a successful server confirmation. It stays
     * null until one arrives.
     */
    var productListener: ProductCallback? = null

    /**
     * Sent as the fire_token field of every verification request. While null, string templating
     * writes the text "null" into both the signed string and the body.
     */
    var fireToken: String? = null

    /**
     * Called from sendVerification on an IO-dispatcher thread. It only stores the value and
     * notifies no one.
     */
    private fun updateSubscriptionInfo(info: ProductCallback) {
        productListener = info
    }

    /**
     * Clears the shared purchase list before any query appends to it. It then checks whether the
     * connected Play service supports subscriptions, which decides whether subscription purchases
     * are queried at all.
     */
    fun refreshSubscriptions() {
        purchases.clear()
        val subsResult = client.isFeatureSupported("subscriptions")
        val hasSubs = subsResult.responseCode == BillingClient.BillingResponseCode.OK
        // load purchases for inapp and subs
        MainScope().launch { loadBillingData(hasSubs) }
    }

    /**
     * Extension on CoroutineScope so the async queries are children of the launching scope. Both
     * queries append to the shared purchases list themselves, so their return values are ignored.
     * AdFreeChecker is updated and the listener notified only after every started query has
     * resumed.
     */
    private suspend fun CoroutineScope.loadBillingData(includeSubs: Boolean) {
        if (!includeSubs) {
            val inappD = async { queryPurchases("inapp") }
            inappD.await()
            AdFreeChecker.updateState(
                AdFreeChecker.adFreeExpiry() != null,
                SystemClock.uptimeMillis()
            )
            AdFreeChecker.refresh()
            val l = listener
            l?.onItemsAdded(purchases)
            return
        }
        // Both queries start before either is awaited, so they run concurrently. Each resumes when
        // its Play callback fires.
        val subsD = async { querySubsPurchases() }
        val inappD = async { queryPurchases("inapp") }
        subsD.await()
        inappD.await()
        AdFreeChecker.updateState(
            AdFreeChecker.adFreeExpiry() != null,
            SystemClock.uptimeMillis()
        )
        AdFreeChecker.refresh()
        val l = listener
        l?.onItemsAdded(purchases)
        Log.d("probilling", "")
    }

    /**
     * Needs a created and ready client. Otherwise it logs, returns, and leaves selectedSkus and
     * products untouched.
     */
    fun loadSkus(skuList: List<Sku>) {
        if (!::client.isInitialized) {
            return
        }
        if (!client.isReady) {
            Log.w("probilling", "service has not ready!")
            return
        }
        // The skuList argument only replaces selectedSkus. The product queries below are built
        // from Constants.availableSkus() instead.
        selectedSkus.clear()
        selectedSkus.addAll(skuList)
        products.clear()
        val activeSkuList = skuList.filter { it.active }
        val (subscribables, consumables) = activeSkuList.partition { it.subscribable }
        val subsProductList = mutableListOf<QueryProductDetailsParams.Product>()
        val inAppProductList = mutableListOf<QueryProductDetailsParams.Product>()
        // Each available sku goes into the subscription list or the in-app list by its type. A
        // type that is neither is queried in neither list.
        for (sku in Constants.availableSkus()) {
            if (sku.type == BillingClient.ProductType.SUBS) {
                subsProductList.add(
                    QueryProductDetailsParams.Product.newBuilder().setProductId(sku.id).setProductType(sku.type).build()
                )
            }
            if (sku.type == BillingClient.ProductType.INAPP) {
                inAppProductList.add(
                    QueryProductDetailsParams.Product.newBuilder().setProductId(sku.id).setProductType(sku.type).build()
                )
            }
        }
        // Runs on the main dispatcher. The two detail queries run concurrently and each resumes
        // with an empty list on error.
        MainScope().launch {
            val t1 = async { subsProductsLoader(subsProductList) }
            val t2 = async { inAppProductsLoader(inAppProductList) }
            val productsSubs = t1.await()
            val productsInApp = t2.await()
            // Cleared again right before filling, so the list holds only this run's results.
            products.clear()
            if (!productsSubs.isNullOrEmpty()) {
                Log.i(
                    "probilling",
                    "query sku details for subs success.\n${productsSubs.joinToString(separator = "\n")}"
                )
                // find the monthly product, the discounts are relative to its price
                val time = 1
                // The sku with time 1 is the monthly base. If there is no such sku, or its details
                // are missing from the result, return@launch ends the coroutine. In that case
                // in-app products are not added and onItemsChanged is not called.
                val monthly = Constants.availableSkus().find { it.time == time }
                val monthDetails = productsSubs.find { it.productId == monthly?.id } ?: return@launch
                // an unknown product skips the whole subscription list
                run {
                    val get = productsSubs.map { product ->
                        val sku = Constants.catalogSkus().find { it.id == product.productId } ?: return@run
                        // Divides the product's price by its duration times the monthly price. For
                        // example, a 12-unit plan at 59,990,000 micros against a monthly plan at
                        // 9,990,000 gives 599.9 / (12 × 99.9) ≈ 0.5004, so the discount is about
                        // 0.4996. The monthly plan itself gets a ratio of 1 and a discount of 0.
                        val pricePerDayMicro =
                            priceMicros(product) / 100000.0f / (sku.time.toFloat() * priceMicros(monthDetails) / 100000.0f)
                        ProductInfo.create(
                            product,
                            sku.time,
                            sku.timeUnit,
                            sku.hottest,
                            (1 - pricePerDayMicro), /* discount */
                            "")
                    }.sortedWith(ProductOrderComparator())
                    products.addAll(get)
                }
            }
            // In-app products carry no discount. An in-app id missing from catalogSkus drops the
            // whole in-app list through return@run.
            if (!productsInApp.isNullOrEmpty()) {
                Log.i(
                    "probilling",
                    "query sku details for inapps success.\n${productsInApp.joinToString(separator = "\n")}"
                )
                run {
                    val get = productsInApp.map { product ->
                        val sku = Constants.catalogSkus().find { it.id == product.productId } ?: return@run
                        ProductInfo.create(
                            product,
                            sku.time,
                            sku.timeUnit,
                            sku.hottest,
                            0f,
                            ""
                        )
                    }
                    products.addAll(get)
                }
            }
            // Passes the manager's own mutable products list, not a copy.
            listener?.onItemsChanged(this@BillingManager.products)
        }
    }

    /**
     * Opens the Play subscription-management page. When a sku is given, the sku and this app's
     * package name are added as query parameters.
     */
    fun openSubscriptionSettings(activity: Activity, sku: String? = null) {
        val url = if (sku != null) {
            String.format(
                "https://play.google.com/store/account/subscriptions?sku=%s&package=%s", sku, activity.packageName)
        } else {
            "https://play.google.com/store/account/subscriptions"
        }
        val intent = Intent(Intent.ACTION_VIEW)
        intent.setData(Uri.parse(url))
        activity.startActivity(intent)
    }

    /**
     * On success this triggers the purchase refresh. On failure it clears loading and resets the
     * ad-free state with a timestamp of -1.
     */
    override fun onBillingSetupFinished(result: BillingResult) {
        if (result.responseCode == BillingClient.BillingResponseCode.OK) {
            onClientReady()
        } else {
            loading.postValue(false)
            AdFreeChecker.updateState(false, -1L)
            Log.w("probilling", "service setup failed." + result.debugMessage)
        }
    }

    /**
     * Only resets loading. Reconnection is left to enableAutoServiceReconnection, set when the
     * client is built.
     */
    override fun onBillingServiceDisconnected() {
        loading.postValue(false)
        Log.w("probilling", "service disconnected!")
    }

    /**
     * Any OK result first resets the ad-free state, so a null purchase list leaves it reset. Only
     * purchases whose JSON passes Security.verifyPurchase are processed further.
     */
    override fun onPurchasesUpdated(result: BillingResult, purchases: MutableList<Purchase>?) {
        Log.i("probilling", "purchase updated. ${result.responseCode}, ${result.debugMessage}")
        when (result.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                AdFreeChecker.updateState(false, -1L)
                if (purchases == null) {
                    return
                }
                Log.i("probilling", purchases.joinToString("\n"))
                // validate purchases locally
                val validPurchases = purchases.filter { purchase ->
                    Security.verifyPurchase(
                        Security.BASE_64_ENCODED_PUBLIC_KEY,
                        purchase.originalJson,
                        purchase.signature)
                }
                // Orders are sorted by sku string because the consumable flags below are paired
                // with them by position.
                val orders: List<OrderInfo> = validPurchases.map { OrderInfo.fromPurchase(it) }
                    .sortedWith(SkuOrderComparator())
                val activeSku = AdFreeChecker.findActiveSku(orders)
                if (activeSku != null) {
                    selectedSkus.add(activeSku)
                }
                // keep the skus that have an order and mark those orders
                val selectedSkuList = mutableListOf<Sku>()
                // Keeps each selected sku that has an order with the same product id. It copies
                // that sku's subscribable flag onto the order. When orders is empty, nothing is
                // kept.
                for (sku in selectedSkus) {
                    if (orders.isEmpty()) {
                        continue
                    }
                    val order = orders.firstOrNull { it.productId == sku.id }
                    if (order != null) {
                        order.isSubscribable = sku.subscribable
                        selectedSkuList.add(sku)
                    }
                }
                val forConsumptions = mutableListOf<OrderInfo>()
                val forAcks = mutableListOf<OrderInfo>()
                // split the orders by the consumable flag of the matching sku
                selectedSkuList.sortedWith(SkuComparator())
                    .map(Sku::consumable)
                    .zip(orders)
                    .forEach { (consumable, order) ->
                        if (consumable) {
                            forConsumptions.add(order)
                        } else {
                            forAcks.add(order)
                        }
                    }
                // handling for consumables
                syncPurchases(forConsumptions)
                // handling for non-consumables
                val takeFirst = forAcks.isEmpty()
                        || forAcks[0].isAcknowledged
                // Asks the server to confirm each order. onAcknowledged runs once per confirmed
                // order, with a one-element list. onFallback runs for each order that fails, and
                // each run acknowledges the pending orders through Play and adds all of them to
                // purchases. Both callbacks run on an IO-dispatcher thread.
                acknowledgePurchases(
                    forAcks,
                    onAcknowledged = { acks ->
                        this.purchases.addAll(acks)
                        listener?.onItemsRemoved(acks)
                    },
                    onFallback = {
                        persistPurchases(forAcks)
                        this.purchases.addAll(forAcks)
                        if (!takeFirst) {
                            listener?.onItemsRemoved(forAcks)
                        }
                    }
                )
                // Runs right after the server calls are launched, before any of them answers. The
                // state therefore reflects AdFreeChecker's current active order.
                AdFreeChecker.updateState(
                    hasValidPurchase = AdFreeChecker.activeOrder() != null,
                    SystemClock.uptimeMillis())
            }
            // A user cancel resets the ad-free state and reports a failed purchase. Every other
            // code logs the error and only requests a refresh.
            BillingClient.BillingResponseCode.USER_CANCELED -> {
                AdFreeChecker.updateState(false, -1L)
                listener?.onPurchaseFailed()
            }
            else -> {
                AdFreeChecker.updateState(false, -1L)
                Log.w("probilling", "purchase updated failed. ${result.debugMessage}")
                listener?.onRefreshed()
            }
        }
    }

    /**
     * Builds the client only on the first call. It enables pending one-time purchases, automatic
     * reconnection and this object as purchase listener.
     */
    fun startConnection() {
        if (!::client.isInitialized) {
            val params = PendingPurchasesParams
                .newBuilder()
                .enableOneTimeProducts()
                .build()
            val builder = BillingClient
                .newBuilder(application)
                .enablePendingPurchases(params)
                .enableAutoServiceReconnection()
                .setListener(this)
            client = builder.build()
        }
        // An already connected client skips startConnection and goes straight to the ready path,
        // so calling this again re-runs the purchase refresh.
        if (client.isReady) {
            Log.w("probilling", "service already connected!")
            onClientReady()
        } else {
            client.startConnection(this)
        }
    }

    /**
     * The refresh is only launched here, so loading becomes true while the purchase queries may
     * still be running.
     */
    private fun onClientReady() {
        if (!::client.isInitialized) {
            return
        }
        refreshSubscriptions()
        loading.postValue(true)
    }

    /**
     * The sku must match a productId in products, which loadSkus fills. Otherwise the listener is
     * told to refresh and no flow starts. orderId is compared with each purchase's productId, and
     * a match makes the flow replace that purchase.
     */
    fun launchPurchase(activity: Activity, sku: String, orderId: String?) {
        val product = products.find { it.productId == sku }
            ?: run {
                Log.w("probilling", "launch failed: product not found for sku=$sku")
                listener?.onRefreshed()
                return
            }
        val origin = purchases.find { it.productId == orderId }
        launchBillingFlow2(activity, product, origin)
    }

    /**
     * In-app products are sent without an offer token. Subscriptions use the token of the first
     * offer. With an existing order, the old purchase token and replacement mode 5 are added.
     */
    private fun launchBillingFlow2(activity: Activity, product: ProductInfo, orderInfo: OrderInfo?) {
        val productDetailsParamsList = listOf(
            if (product.productDetails.productType == BillingClient.ProductType.INAPP) {
                BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(product.productDetails)
                    .build()
            } else {
                BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(product.productDetails)
                    .setOfferToken(product.productDetails.subscriptionOfferDetails?.get(0)?.offerToken.toString())
                    .build()
            }
        )
        val builder = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(productDetailsParamsList)
            .setIsOfferPersonalized(true)
        if (orderInfo != null) {
            // replace the existing purchase
            builder.setSubscriptionUpdateParams(
                BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                .setOldPurchaseToken(orderInfo.purchaseToken)
                .setSubscriptionReplacementMode(5)
                .build()
            )
        }
        val response = client.launchBillingFlow(activity, builder.build())
        Log.d("probilling", "launch billing flow:${product.productId}, ${response.responseCode}, ${response.debugMessage}")
        // An OK result only means the Play screen opened. The purchase outcome arrives later
        // through onPurchasesUpdated.
        if (response.responseCode != BillingClient.BillingResponseCode.OK) {
            listener?.onRefreshed()
        }
    }

    /**
     * Subscriptions use the first offer's pricing phases. With more than one phase the last
     * phase's price is taken, so phases priced [990000, 4990000] give 4990000. In-app products use
     * the one-time offer price. Any missing offer, phase or other product type gives 0.
     */
    private fun priceMicros(productDetails: ProductDetails): Long {
        return if (productDetails.productType == BillingClient.ProductType.SUBS) {
            val offers = productDetails.subscriptionOfferDetails
            val pricing = offers?.get(0)?.pricingPhases
            // with several pricing phases the last one is used
            val phaseCount = pricing?.pricingPhaseList?.size ?: 0
            if (phaseCount > 1) {
                pricing?.pricingPhaseList?.let { it[phaseCount - 1]?.priceAmountMicros } ?: 0L
            } else {
                pricing?.pricingPhaseList?.let { it[0]?.priceAmountMicros } ?: 0L
            }
        } else {
            if (productDetails.productType == BillingClient.ProductType.INAPP) {
                productDetails.oneTimePurchaseOfferDetails?.priceAmountMicros ?: 0L
            } else {
                0L
            }
        }
    }

    /**
     * Returns immediately. The IO scope only launches consumePurchases, which itself posts the
     * Play calls on the main dispatcher.
     */
    private fun syncPurchases(m: List<OrderInfo>) {
        CoroutineScope(SupervisorJob() + Dispatchers.IO)
            .launch { consumePurchases(m) }
    }

    /**
     * Same pattern as syncPurchases, but for Play acknowledgement of non-consumables.
     */
    private fun persistPurchases(m: List<OrderInfo>) {
        CoroutineScope(SupervisorJob() + Dispatchers.IO)
            .launch { acknowledgeSuspend(m) }
    }

    /**
     * Launches on GlobalScope, so the server calls are not tied to any lifecycle. verifyPurchases
     * launches once more and switches to IO for the network work.
     */
    internal fun acknowledgePurchases(m: List<OrderInfo>,
                             onAcknowledged: ((List<OrderInfo>) -> Unit)? = null,
                             onFallback: (() -> Unit)? = null) {
        Log.i("probilling", "acknowledge purchases on server.")
        GlobalScope.launch { verifyPurchases(m, complete = onAcknowledged, failure = onFallback) }
    }

    internal suspend fun querySubsPurchases(): List<OrderInfo> {
        return queryPurchases("subs")
    }

    /**
     * Orders already marked acknowledged are skipped. A consume result of 0 marks the order. Other
     * results are only logged, and nothing retries them.
     */
    private fun consumePurchases(purchases: List<OrderInfo>) {
        MainScope().launch {
            purchases.forEach {
                if (!it.isAcknowledged) {
                    val consumeParams = ConsumeParams.newBuilder().setPurchaseToken(it.purchaseToken)
                        .build()

                    client
                        .consumeAsync(consumeParams) { billingResult, str ->
                            if (billingResult.responseCode == 0) {
                                it.isAcknowledged = true
                            } else {
                                Log.w("probilling", "consume $it failed. ${billingResult.debugMessage}")
                            }
                        }
                }
            }
        }
    }

    /**
     * Not a suspend function. It launches on the main dispatcher and returns at once. Only orders
     * not yet marked are sent to Play, and failures are logged only.
     */
    private fun acknowledgeSuspend(purchases: List<OrderInfo>) {
        MainScope().launch {
            purchases.filterNot { it.isAcknowledged }
                .forEach {
                    val params = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(it.purchaseToken)
                        .build()

                    client.acknowledgePurchase(params) { billingResult ->
                        if (billingResult.responseCode == 0) {
                            it.isAcknowledged = true
                        } else {
                            Log.w("probilling", "acknowledge $it failed. ${billingResult.debugMessage}")
                        }
                    }
                }
        }
    }

    /**
     * The blocking HTTP work runs inside withContext(Dispatchers.IO). As a result, the complete
     * and failure callbacks are invoked from an IO thread.
     */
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
            // Only the sku "pro.upgrade.v1" uses the inapppurchase endpoint. Every other sku is
            // confirmed as a subscription.
            val payChannel = if (it.sku == "pro.upgrade.v1") "inapppurchase" else "subscription"
            try {
                val connection = (URL("${AppConfig.getServerUrl()}/v1.0/google/$payChannel/paid_confirm/${AppConfig.getAppId()}")
                                .openConnection() as HttpURLConnection).apply {
                    requestMethod = "POST"
                    doOutput = true
                    doInput = true
                    // Connect and read each time out after 5000 ms. A timeout throws into the
                    // catch below, which reports failure for that purchase.
                    readTimeout = 5000
                    connectTimeout = 5000
                }
                connection.connect()
                // The parameters sit in a sorted map, so keys join alphabetically: device_id,
                // fire_token, pay_token, sku, ts. The signed string is those pairs joined with &
                // plus a trailing secret pair. Because the map stays sorted, adding sign places it
                // between pay_token and sku in the body.
                connection.outputStream.use { output ->
                    val params = mapOf(
                        "fire_token" to fireToken,
                        "pay_token" to it.purchaseToken,
                        "sku" to it.sku,
                        "ts" to System.currentTimeMillis(),
                        "device_id" to DevUtil.getDeviceId(application)
                    ).toSortedMap()
                    params["sign"] = CryptoUtils.md5(
                        params.keys.joinToString("&") { key -> "$key=${params[key]}" }
                                + "&secret=SIGN_SECRET_PLACEHOLDER")
                    val data = params.keys.joinToString(separator = "&") { key -> "$key=${params[key]}" }
                    // Only the key names are logged, not the token or signature values.
                    Log.i("probilling", "data: ${params.keys}")
                    output.write(data.toByteArray())
                }
                // HttpURLConnection throws IOException from inputStream on error statuses, and the
                // catch then calls failure. The else branch below handles other statuses that
                // still return a body.
                connection.inputStream.use { input ->
                    val inputStreamReader = InputStreamReader(input, Charsets.UTF_8)
                    if (connection.responseCode == 200) {
                        val responseText = inputStreamReader.readText()
                        Log.i("probilling", "response text: $responseText")
                        val json = JSONObject(responseText)
                        val status = json.optInt("status", -1)
                        val msg = json.optString("msg")
                        // Status 0 marks the order and calls complete before the payload is
                        // decrypted. The key is the lowercased md5 of the keystore's AES key, used
                        // with the keystore's IV.
                        if (status == 0) {
                            it.isAcknowledged = true
                            complete?.invoke(listOf(it))
                            val data = json.optString("data")
                            val keystore = ConfigKeystore()
                            val key = CryptoUtils.md5(keystore.getAESKey()).lowercase(Locale.getDefault())
                            val str = CryptoUtils.decryptAes(
                                key, keystore.getAESIv(), data
                            ).trim()
                            // A payload that is not valid JSON is swallowed by runCatching, and
                            // productListener keeps its old value. Missing fields fall back to 0
                            // or false through the opt getters.
                            kotlin.runCatching {
                                val info = JSONObject(str)
                                updateSubscriptionInfo(
                                    ProductCallback(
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
                            // A non-zero status or a response code other than 200 counts as
                            // failure for this purchase only.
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

    /**
     * Suspends until the Play callback fires and always resumes exactly once. The BillingResult is
     * not inspected; only whether the list is empty decides the branch.
     */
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

                    // AdFreeChecker may supply an extra sku missing from Constants.allSkus(), so
                    // its purchase can still be matched.
                    val otherSku: Sku? = AdFreeChecker.findOtherSku(list)
                    if (otherSku != null) {
                        skuList.add(otherSku)
                    }

                    Log.i("billing_SQ", "otherSku=$otherSku")
                    // Purchases of that extra sku are excluded from handling when it is
                    // subscribable and non-consumable. Every other purchase with a known sku gets
                    // its subscribable flag set here.
                    list.filter { !(otherSku?.id == it.sku && otherSku?.subscribable == true && otherSku.consumable == false) }
                        .forEach { purchase ->
                        skuList.find { sku ->
                            purchase.sku == sku.id
                        }?.let { sku ->
                            purchase.isSubscribable = sku.subscribable

                            // Consumables are consumed through Play. Other purchases go to the
                            // server with no completion callback, and a server failure falls back
                            // to Play acknowledgement.
                            if (sku.consumable) {
                                consumePurchases(listOf(purchase))
                            } else {
                                verifyPurchases(
                                    listOf(purchase),
                                    failure = { acknowledgeSuspend(listOf(purchase)) }
                                )
                            }
                        }
                    }
                    // Appends to the shared list and resumes with that same list. When both
                    // queries run, each result therefore holds the orders from both.
                    purchases.addAll(list)
                    productCallback.resume(purchases) {  }
                } else {
                    Log.i("probilling", "query purchases isEmpty")
                    // An empty result resets the ad-free state, even if the other concurrent query
                    // finds purchases. loadBillingData updates the state again after both finish.
                    AdFreeChecker.updateState(false, -1L)
                    productCallback.resume(mutableListOf()) { }
                }
            }
        })
    }

    private suspend fun subsProductsLoader(list: List<QueryProductDetailsParams.Product>): List<ProductDetails> =
        queryProductDetails("subs", list)

    private suspend fun inAppProductsLoader(list: List<QueryProductDetailsParams.Product>): List<ProductDetails> =
        queryProductDetails("inapp", list)

    /**
     * The product type of each entry comes from its own QueryProductDetailsParams.Product. The
     * coroutine suspends until ProductDetailsFetcher resumes it.
     */
    private suspend fun queryProductDetails(
        queryType: String,
        productList: List<QueryProductDetailsParams.Product>): MutableList<ProductDetails> {
        val params = QueryProductDetailsParams.newBuilder()
            .setProductList(productList)
            .build()
        return suspendCancellableCoroutine { continuation ->
            client.queryProductDetailsAsync(
                params,
                ProductDetailsFetcher(continuation))
        }
    }

    /**
     * Orders orders by sku string so they line up with SkuComparator's order in
     * onPurchasesUpdated.
     */
    class SkuOrderComparator : Comparator<OrderInfo> {
        override fun compare(left: OrderInfo, right: OrderInfo): Int {
            return compareValues(left.sku, right.sku)
        }
    }

    /**
     * Orders skus by id. It is the sku-side half of the positional pairing in onPurchasesUpdated.
     */
    class SkuComparator : Comparator<Sku> {
        override fun compare(left: Sku, right: Sku): Int {
            return compareValues(left.id, right.id)
        }
    }

    class ProductOrderComparator : Comparator<ProductInfo> {
        override fun compare(a: ProductInfo, b: ProductInfo): Int =
            compareValues(a.rank(), b.rank())
    }

    // Resumes with the product details, or with an empty list on error or when none were returned.
    class ProductDetailsFetcher(
        private val resultSink: CancellableContinuation<MutableList<ProductDetails>>
    ) : ProductDetailsResponseListener {
        override fun onProductDetailsResponse(result: BillingResult, resultDetail: QueryProductDetailsResult) {
                val out: List<ProductDetails> = resultDetail.productDetailsList
                // An error and an empty result both yield an empty list, so loadSkus simply skips
                // that product group.
                if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                    if (out.isNotEmpty()) {
                        resultSink.resumeWith(Result.success(out.toMutableList()))
                    } else {
                        resultSink.resumeWith(Result.success(mutableListOf<ProductDetails>()))
                    }
                } else {
                    resultSink.resumeWith(Result.success(mutableListOf<ProductDetails>()))
                }
            }
    }

    companion object
}
