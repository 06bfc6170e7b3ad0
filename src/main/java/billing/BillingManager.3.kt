package billing

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.SystemClock
import android.util.Log
import androidx.lifecycle.z_2
import callback.ProductCallback
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsParams
import com.zenrivo.watermark.donate.data.Sku
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import model.OrderInfo
import model.ProductInfo
import playbilling.ConnectionObserver
import playbilling.PurchaseHandler
import playbilling.PurchaseQueryParams
import security.SignatureVerifier
import store.AdFreeChecker
import store.Constants

class BillingManager(
    private val application: Application,
    private val preferences: SharedPreferences
) : PurchaseHandler, ConnectionObserver {

    private lateinit var client: BillingClient
    private val selectedSkus = mutableListOf<Sku>()

    private var activeSku = ""

    var listener: BillingListener? = null
    val loading = z_2<Boolean>()
    val products = mutableListOf<ProductInfo>()
    val purchases = mutableListOf<OrderInfo>()
    var productListener: ProductCallback? = null

    fun refreshSubscriptions() {
        purchases.clear()
        val subsResult = client.isFeatureSupported("subscriptions")
        val hasSubs = subsResult.responseCode == BillingClient.BillingResponseCode.OK

        // load purchases for inapp and subs
        MainScope().launch(block = LoadPurchases(hasSubs, this))
    }

    fun loadSkus(skuList: List<Sku>) {
        if (!::client.isInitialized) {
            return
        }
        if (!client.isReady) {
            Log.w("probilling", "service has not ready!")
            return
        }

        selectedSkus.clear()
        selectedSkus.addAll(skuList)

        products.clear()

        val activeSkuList = skuList.filter { it.isActive() }
        val (subscribables, consumables) = activeSkuList.partition { it.isSubscribable() }
        val subsProductList = mutableListOf<QueryProductDetailsParams.Product>()
        val inAppProductList = mutableListOf<QueryProductDetailsParams.Product>()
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

        MainScope().launch {
            val t1 = async(block = SubsProductsLoader(this@BillingManager, subsProductList))
            val t2 = async(block = InAppProductsLoader(this@BillingManager, inAppProductList))

            val productsSubs = t1.await()
            val productsInApp = t2.await()

            products.clear()
            if (!productsSubs.isNullOrEmpty()) {
                Log.i(
                    "probilling",
                    "query sku details for subs success.\n${productsSubs.joinToString(separator = "\n")}"
                )

                // find the monthly product, the discounts are relative to its price
                val time = 1
                val monthly = Constants.availableSkus().find { it.time == time }
                val monthDetails = productsSubs.find { it.productId == monthly?.id } ?: return@launch

                // an unknown product skips the whole subscription list
                run {
                    val get = productsSubs.map { product ->
                        val sku = Constants.catalogSkus().find { it.id == product.productId } ?: return@run
                        val pricePerDayMicro =
                            priceMicros(product) / 100000.0f / (sku.time.toFloat() * priceMicros(monthDetails) / 100000.0f)
                        ProductInfo.create(
                            product,
                            sku.time,
                            sku.timeUnit,
                            sku.isHot(),
                            (1 - pricePerDayMicro), /* discount */
                            "")
                    }.sortedWith(ProductOrderComparator())

                    products.addAll(get)
                }
            }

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
                            sku.isHot(),
                            0f,
                            ""
                        )
                    }

                    products.addAll(get)
                }
            }
            listener?.onItemsChanged(this@BillingManager.products)
        }
    }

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

    override fun onSetupFinished(result: BillingResult) {
        if (result.responseCode == BillingClient.BillingResponseCode.OK) {
            onClientReady()
        } else {
            loading.l(false)
            AdFreeChecker.updateState(false, -1L)
            Log.w("probilling", "service setup failed." + result.debugMessage)
        }
    }

    override fun onDisconnected() {
        loading.l(false)
        Log.w("probilling", "service disconnected!")
    }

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
                    SignatureVerifier.verifyPurchase(
                        SignatureVerifier.publicKey(),
                        purchase.originalJson,
                        purchase.signature)
                }

                val orders: List<OrderInfo> = validPurchases.map { OrderInfo.fromPurchase(it) }
                    .sortedWith(SkuOrderComparator())

                val activeSku = AdFreeChecker.findActiveSku(orders)
                if (activeSku != null) {
                    selectedSkus.add(activeSku)
                }
                // keep the skus that have an order and mark those orders
                val selectedSkuList = mutableListOf<Sku>()
                for (sku in selectedSkus) {
                    if (orders.isEmpty()) {
                        continue
                    }
                    val order = orders.firstOrNull { it.productId == sku.id }
                    if (order != null) {
                        order.isSubscribable = sku.isSubscribable()
                        selectedSkuList.add(sku)
                    }
                }

                val forConsumptions = mutableListOf<OrderInfo>()
                val forAcks = mutableListOf<OrderInfo>()

                // split the orders by the consumable flag of the matching sku
                selectedSkuList.sortedWith(SkuComparator())
                    .map(Sku::isConsumable)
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

                AdFreeChecker.updateState(
                    hasValidPurchase = AdFreeChecker.activeOrder() != null,
                    SystemClock.uptimeMillis())
            }

            BillingClient.BillingResponseCode.USER_CANCELED -> {
                AdFreeChecker.updateState(false, -1L)
                listener?.onCleared()
            }

            else -> {
                AdFreeChecker.updateState(false, -1L)
                Log.w("probilling", "purchase updated failed. ${result.debugMessage}")
                listener?.onRefreshed()
            }
        }
    }

    fun startConnection() {
        if (!::client.isInitialized) {
            val params = PendingPurchasesParams
                .newBuilder()
                .b()
                .build()

            val builder = BillingClient
                .newBuilder(application)
                .enablePendingPurchases(params)
                .b()
                .setListener(this)

            client = builder.build()
        }

        if (client.isReady) {
            Log.w("probilling", "service already connected!")
            onClientReady()
        } else {
            client.startConnection(this)
        }
    }

    private fun onClientReady() {
        if (!::client.isInitialized) {
            return
        }
        refreshSubscriptions()
        loading.l(true)
    }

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
                .b(orderInfo.purchaseToken)
                .d(5)
                .build()
            )
        }

        val response = client.launchBillingFlow(activity, builder.build())

        Log.d("probilling", "launch billing flow:${product.productId}, ${response.responseCode}, ${response.debugMessage}")
        if (response.responseCode != BillingClient.BillingResponseCode.OK) {
            listener?.onRefreshed()
        }
    }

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

    private fun syncPurchases(m: List<OrderInfo>) {
        CoroutineScope(SupervisorJob() + Dispatchers.IO)
            .launch(block = ConsumePurchases(m, this))
    }

    private fun persistPurchases(m: List<OrderInfo>) {
        CoroutineScope(SupervisorJob() + Dispatchers.IO)
            .launch(block = AcknowledgeSuspend(m, this))
    }

    internal fun acknowledgePurchases(m: List<OrderInfo>,
                             onAcknowledged: ((List<OrderInfo>) -> Unit)? = null,
                             onFallback: (() -> Unit)? = null) {
        Log.i("probilling", "acknowledge purchases on server.")
        GlobalScope.launch(block = VerifyPurchases(m, onFallback, this, onAcknowledged))
    }

    private suspend fun queryPurchasesByType(queryType: String): MutableList<Purchase> =
        suspendCancellableCoroutine { continuation ->
            client.queryPurchasesAsync(
                PurchaseQueryParams.newBuilder()
                    .setProductType(queryType)
                    .build(),
                PurchaseQueryListener(continuation, this, queryType))
        }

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

    companion object

}
